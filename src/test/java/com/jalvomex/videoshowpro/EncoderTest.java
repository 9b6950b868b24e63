/*
 * Robolectric tests that run real encodes, checking the files produced with Flow's duration, pixel
 * and ffprobe helpers. Each test starts from three gray photos and an editor opened through
 * Flow.editor, and calls Flow.preview after each change to get the path measured. One test also
 * runs a host ffmpeg through ProcessBuilder, so it must be on the path.
 */
package com.jalvomex.videoshowpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EncoderTest {

    @Before
    public void photos() throws Exception {
        Flow.photos(Color.GRAY, Color.GRAY, Color.GRAY);
    }

    @Test
    public void previewOfPickedPhotosPlaysPausesAndSeeks() throws Exception {
        VideoEditorActivity editor = Flow.editor();

        // Three photos giving 3.0 s means the default is one second per photo.
        assertEquals(3.0, Flow.duration(editor.tmpSavedPath), 0.1);
        assertTrue(editor.previewPlayer.isPlaying());
        editor.btnPlay.performClick();
        assertFalse(editor.previewPlayer.isPlaying());
        editor.btnPlay.performClick();
        assertTrue(editor.previewPlayer.isPlaying());
        // Progress is in milliseconds. setProgress alone doesn't fire onStopTrackingTouch, so the
        // listener is called directly.
        editor.seek.setProgress(2000);
        shadowOf(editor.seek).getOnSeekBarChangeListener().onStopTrackingTouch(editor.seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, editor.previewPlayer.getCurrentPosition());
    }

    static void secondsPerPhoto(VideoEditorActivity editor, int choice) {
        editor.btnDuration.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With three photos, choice 2 must give 15 s (5 s each) and choice 4 must give 75 s (25 s
        // each).
        dialog.getListView().setItemChecked(choice, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void fiveThenTwentyFiveSecondsPerPhotoReEncode() throws Exception {
        VideoEditorActivity editor = Flow.editor();
        secondsPerPhoto(editor, 2);
        assertEquals(15.0, Flow.duration(Flow.preview(editor)), 0.1);

        secondsPerPhoto(editor, 4);
        assertEquals(75.0, Flow.duration(Flow.preview(editor)), 0.1);
    }

    @Test
    public void aTappedEffectIsEncodedAndNoneTakesItOut() throws Exception {
        VideoEditorActivity editor = Flow.editor();
        editor.btnEffect.performClick();
        editor.list.getChildAt(1).performClick();
        // Effect 1 must turn the centre pixel red, and choice 0 (none) must bring it back to gray,
        // about 128.
        int[] red = Flow.pixel(Flow.preview(editor), 240, 240);
        assertTrue(red[0] > 200 && red[1] < 60 && red[2] < 60);

        editor.list.getChildAt(0).performClick();
        assertEquals(128, Flow.pixel(Flow.preview(editor), 240, 240)[0], 10);
    }

    @Test
    public void aPickedSongBecomesTheSoundUntilALongPress() throws Exception {
        File song = new File(Flow.root(), "song.wav");
        // A five-second sine WAV is made with the host ffmpeg and added to MediaProvider.audio as
        // a path and name row.
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=d=5", song.getPath()).start().waitFor();
        MediaProvider.audio.add(new Object[]{song.getPath(), "song.wav"});
        VideoEditorActivity editor = Flow.editor();
        editor.btnMusic.performClick();
        editor.findViewById(R.id.musicb).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        SelectMusicSdCardActivity music = Robolectric.buildActivity(SelectMusicSdCardActivity.class, pick).setup().get();
        shadowOf((ListView) music.findViewById(R.id.music_listView)).performItemClick(0);
        // The picker's result is delivered to the editor by hand, using the picker's own result
        // code and intent.
        shadowOf(editor).receiveResult(pick, shadowOf(music).getResultCode(), shadowOf(music).getResultIntent());

        assertTrue(Flow.ffprobe(Flow.preview(editor), "stream=codec_type").contains("audio"));
        // A long press on musicb drops the music, so the next preview must have no audio stream.
        editor.findViewById(R.id.musicb).performLongClick();
        assertFalse(Flow.ffprobe(Flow.preview(editor), "stream=codec_type").contains("audio"));
    }

    @Test
    public void saveEncodesTheStickerLayerIntoDcimAndOpensTheSavedVideo() throws Exception {
        VideoEditorActivity editor = Flow.editor();
        editor.btnSticker.performClick();
        editor.list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Taken before saving, so the file name, a millisecond timestamp, can be checked against
        // it.
        long start = System.currentTimeMillis();
        editor.btnSave.performClick();
        // Play and seek are used while the save is still pending; Flow.background is called before
        // the started activity is read.
        editor.btnPlay.performClick();
        shadowOf(editor.seek).getOnSeekBarChangeListener().onStopTrackingTouch(editor.seek);
        Flow.background();

        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(SaveVideoActivity.class.getName(), saved.getComponent().getClassName());
        File video = new File(saved.getStringExtra("path"));
        assertEquals(new File(Flow.root(), "DCIM/com.jalvomex.videoshowpro"), video.getParentFile());
        assertTrue(Long.parseLong(video.getName().replace(".mp4", "")) >= start);
        int[] center = Flow.pixel(video.getPath(), 240, 240);
        // Gray has equal channels, so a total channel gap above 100 shows the sticker's colours at
        // the centre.
        assertTrue(Math.abs(center[0] - center[1]) + Math.abs(center[1] - center[2]) > 100);
    }

    @Test
    public void aFailedEncodeToastsAndPlaysNothing() throws Exception {
        Flow.home();
        // Built directly rather than through Flow.editor. The first encode must fail, giving AIO's
        // toast and leaving resultVideo with no path.
        VideoEditorActivity editor = Robolectric.buildActivity(VideoEditorActivity.class).setup().get();
        Flow.background();

        assertEquals("Encoding failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(editor.resultVideo).getVideoPath());
    }
}
