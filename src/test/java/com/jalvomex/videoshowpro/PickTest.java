/*
 * Checks that the photo picker writes the ticked photos into the strip folder and that it only
 * toasts when none are ticked. Also checks that the song screen returns the tapped song's path
 * with its name shown. Each test starts with three solid photos listed.
 */
package com.jalvomex.videoshowpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PickTest {
    PhotoSelectorActivity selector;

    @Before
    public void photos() throws Exception {
        // Rows 0, 1 and 2 are red, green and blue, since the provider returns rows in the order
        // they were added.
        Flow.photos(Color.RED, Color.GREEN, Color.BLUE);
        selector = Flow.selector();
    }

    @Test
    public void nextWritesThePickedPhotosInListOrderAsTheStrip() throws Exception {
        File strip = new File(Flow.work(), "strip");
        strip.mkdirs();
        // A leftover third file; the assertion below requires Next to remove it.
        new File(strip, "tm2.png").createNewFile();
        selector.mListView.setItemChecked(0, true);
        selector.mListView.setItemChecked(2, true);
        selector.findViewById(R.id.next).performClick();

        // Rows 0 and 2 become tm0 and tm1, so files are numbered by pick order, not by row.
        assertEquals(Color.RED, BitmapFactory.decodeFile(strip + "/tm0.png").getPixel(5, 5));
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(strip + "/tm1.png").getPixel(5, 5));
        assertFalse(new File(strip, "tm2.png").exists());
        assertEquals(VideoEditorActivity.class.getName(),
                shadowOf(selector).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextWithNothingPickedOnlyToasts() {
        selector.findViewById(R.id.next).performClick();

        assertEquals("Pick your photos first", ShadowToast.getTextOfLatestToast());
        // No screen was started and the picker stays open.
        assertNull(shadowOf(selector).getNextStartedActivity());
        assertFalse(selector.isFinishing());
    }

    @Test
    public void aPickedSongGoesBackWithItsNameShown() {
        // Two-column rows of path and name. Their URI path contains "audio", so the provider
        // serves them from the audio list.
        MediaProvider.audio.add(new Object[]{"/music/first.wav", "first.wav"});
        MediaProvider.audio.add(new Object[]{"/music/second.wav", "second.wav"});
        SelectMusicSdCardActivity music = Robolectric.buildActivity(SelectMusicSdCardActivity.class).setup().get();
        ListView list = music.findViewById(R.id.music_listView);
        // Row 1 is the second song. Its name is toasted and its path comes back under "music" with
        // RESULT_OK.
        shadowOf(list).performItemClick(1);

        assertEquals("second.wav", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        Intent result = shadowOf(music).getResultIntent();
        assertEquals("/music/second.wav", result.getStringExtra("music"));
    }
}
