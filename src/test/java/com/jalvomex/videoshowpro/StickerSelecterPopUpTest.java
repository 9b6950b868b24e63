package com.jalvomex.videoshowpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.PopupWindow;

import com.jalvomex.videoshowpro.extend.Supporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class StickerSelecterPopUpTest {

    @Test
    public void aTappedStickerIsTheResultAndNoTapGivesNull() {
        HomeActivity home = Flow.home();
        Supporter.initial(home);
        View trigger = home.findViewById(R.id.create);
        final ArrayList<String> results = new ArrayList<>();

        final StickerSelecterPopUp picked = new StickerSelecterPopUp(trigger);
        picked.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                results.add(picked.getResult());
            }
        });
        picked.show();
        assertEquals(4, picked.listview.getChildCount());
        picked.listview.getChildAt(2).performClick();
        assertTrue(results.get(0).matches("stickers/\\w+\\.png"));

        final StickerSelecterPopUp dismissed = new StickerSelecterPopUp(trigger);
        dismissed.show();
        dismissed.windows.dismiss();
        assertNull(dismissed.getResult());
    }
}
