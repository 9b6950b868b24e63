/*
 * Opens the editor with one grey photo only to get its sticker button as an anchor. It then checks
 * that a tapped sticker is reported as the popup's result, and that a popup dismissed without a
 * tap gives null.
 */
package com.jalvomex.videoshowpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StickerSelecterPopUpTest {

    @Test
    public void aTappedStickerIsTheResultAndNoTapGivesNull() throws Exception {
        Flow.photos(Color.GRAY);
        // editor runs the whole flow, including the first encode; only its sticker button is used.
        View trigger = Flow.editor().btnSticker;
        final ArrayList<String> results = new ArrayList<>();

        final StickerSelecterPopUp picked = new StickerSelecterPopUp(trigger);
        picked.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The result is read on dismiss, so results fills only if the tap closes the
                // popup.
                results.add(picked.getResult());
            }
        });
        picked.show();
        // Four rows, one per sticker file the home screen copied.
        assertEquals(4, picked.listview.getChildCount());
        picked.listview.getChildAt(2).performClick();
        // A path relative to the work folder, such as stickers/<name>.png.
        assertTrue(results.get(0).matches("stickers/\\w+\\.png"));

        final StickerSelecterPopUp dismissed = new StickerSelecterPopUp(trigger);
        dismissed.show();
        // Closed without a tap, and with no dismiss listener set.
        dismissed.windows.dismiss();
        assertNull(dismissed.getResult());
    }
}
