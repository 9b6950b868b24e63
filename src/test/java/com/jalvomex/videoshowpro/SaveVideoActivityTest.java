/*
 * Each test first makes a 3 s grey 160x160 clip with the host's ffmpeg, and open starts the save
 * screen with that path in its "path" extra. The tests cover playback labels, pause and seek;
 * sharing through a chooser; a missing file; going home; and an app catalogue fetched from a local
 * Python HTTP server. Playback uses Flow.prepare, so the shadow player gets the clip's real length
 * from ffprobe.
 */
package com.jalvomex.videoshowpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SaveVideoActivityTest {
    String video;

    @Before
    public void saved() throws Exception {
        video = new File(Flow.root(), "saved.mp4").getPath();
        // The lavfi colour source with d=3 gives a 3 s clip; waitFor makes sure the file is
        // complete before a screen opens it.
        new ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "color=c=gray:s=160x160:d=3", video)
                .start().waitFor();
    }

    SaveVideoActivity open(String path) {
        Intent intent = new Intent().putExtra("path", path);
        return Robolectric.buildActivity(SaveVideoActivity.class, intent).setup().get();
    }

    @Test
    public void playsWithFollowingLabelsTogglesAndSeeks() throws Exception {
        SaveVideoActivity screen = open(video);
        // Play and a seek-bar release come before the player is prepared, so the screen must cope
        // with an unprepared player.
        screen.playPauseButton.performClick();
        shadowOf(screen.seek).getOnSeekBarChangeListener().onStopTrackingTouch(screen.seek);
        Flow.prepare(screen.videoView, video);
        // After 1.5 s the expected progress is 33, which is 1 s of 3 s (100 * 1 / 3), not 50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("0:01", screen.currentTime.getText().toString());
        assertEquals("0:03", screen.totalTime.getText().toString());
        assertEquals(33, screen.seek.getProgress());

        screen.playPauseButton.performClick();
        assertFalse(screen.mp.isPlaying());
        screen.playPauseButton.performClick();
        assertTrue(screen.mp.isPlaying());
        // 70 % of 3 s is 2.1 s; the expected 2000 ms means the seek lands on whole seconds.
        screen.seek.setProgress(70);
        shadowOf(screen.seek).getOnSeekBarChangeListener().onStopTrackingTouch(screen.seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2000, screen.mp.getCurrentPosition());
    }

    @Test
    public void shareSendsTheFile() {
        SaveVideoActivity screen = open(video);
        screen.share.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // The chooser carries the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(video)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aMissingFileOnlyToasts() {
        // The ".gone" path does not exist: the screen only toasts and never sets a video path.
        SaveVideoActivity screen = open(video + ".gone");
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen.videoView).getVideoPath());
    }

    @Test
    public void servedCatalogueListsAppsAndATapOpensTheMarket() throws Exception {
        Process server = new ProcessBuilder("python3", "-m", "http.server", "8089", "--bind", "127.0.0.1",
                "--directory", "stubs").start();
        try {
            // Polls up to 100 times, 100 ms apart (about 10 s), until the port accepts. If it
            // never does, the loop just ends and the test goes on.
            for (int i = 0; i < 100; i++) {
                try (Socket s = new Socket("127.0.0.1", 8089)) {
                    break;
                } catch (Exception e) {
                    Thread.sleep(100);
                }
            }
            SaveVideoActivity screen = open(video);
            // Lets the catalogue's background load finish and its rows reach the list.
            Flow.background();
            assertEquals(3, screen.mListView.getChildCount());
            // The second entry's tap opens the market page of its package.
            screen.mListView.getChildAt(1).performClick();
            assertEquals(Uri.parse("market://details?id=org.example.musiccutter"),
                    shadowOf(screen).getNextStartedActivity().getData());
        } finally {
            // Waiting for the server to exit frees the port, so the part below runs with nothing
            // served.
            server.destroy();
            server.waitFor();
        }
        SaveVideoActivity unserved = open(video);
        Flow.background();
        // With nothing served the list stays empty and sharing still works.
        assertEquals(0, unserved.mListView.getChildCount());
        unserved.share.performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(unserved).getNextStartedActivity().getAction());
    }

    @Test
    public void backGoesHome() {
        SaveVideoActivity screen = open(video);
        screen.back.performClick();
        assertTrue(screen.isFinishing());
        // Back and the back key both finish the screen and start HomeActivity.
        Flow.next(screen, HomeActivity.class);
        SaveVideoActivity pressed = open(video);
        pressed.onBackPressed();
        assertTrue(pressed.isFinishing());
        Flow.next(pressed, HomeActivity.class);
    }
}
