package com.jalvomex.videoshowpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EncoderTest {

    @Before
    public void photos() throws Exception {
        MediaProvider.images.clear();
        MediaProvider.audio.clear();
        Flow.photo("a.png", Color.GRAY);
        Flow.photo("b.png", Color.GRAY);
        Flow.photo("c.png", Color.GRAY);
    }

    @Test
    public void previewOfPickedPhotosPlaysPausesAndSeeks() throws Exception {
        VideoEditorActivity editor = Flow.editor();

        assertEquals(3.0, Flow.duration(editor.tmpSavedPath), 0.1);
        assertTrue(editor.prev.isPlaying());
        editor.btnPlay.performClick();
        assertFalse(editor.prev.isPlaying());
        editor.btnPlay.performClick();
        assertTrue(editor.prev.isPlaying());
        editor.seek.setProgress(2000);
        shadowOf(editor.seek).getOnSeekBarChangeListener().onStopTrackingTouch(editor.seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, editor.prev.getCurrentPosition());
    }
}
