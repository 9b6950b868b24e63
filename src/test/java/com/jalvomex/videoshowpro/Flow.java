/*
 * Helpers that drive the app's screens through Robolectric and inspect its encoded videos with the
 * host's ffprobe and ffmpeg. photos fills the static lists that MediaProvider answers from, so
 * tests call it before opening any screen. home registers that provider, selector taps Create
 * Video, and editor ticks every photo and waits for the first preview. next follows the intent one
 * activity started into the next. background, preview and prepare let queued AsyncTasks finish,
 * then give the result video to a shadow MediaPlayer whose duration comes from ffprobe.
 */
package com.jalvomex.videoshowpro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Scanner;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Walks the app's own screens as a user would, and reads encoded videos with ffmpeg. */
class Flow {
    static File root() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * The app's folder under external storage. HomeActivityTest expects frames, animation and
     * stickers here after startup.
     */
    static File work() {
        return new File(root(), "com.jalvomex.videoshowpro");
    }

    /** Solid-colour photos, the only ones the host's MediaStore lists; it lists no songs. */
    static void photos(int... colors) throws Exception {
        // Both lists are static and outlive a test, so they are emptied first; audio stays empty.
        MediaProvider.images.clear();
        MediaProvider.audio.clear();
        for (int i = 0; i < colors.length; i++) {
            File file = new File(root(), "photo" + i + ".png");
            // eraseColor fills every pixel, so any pixel a test reads, such as (5, 5), has exactly
            // the given colour.
            Bitmap bitmap = Bitmap.createBitmap(200, 160, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // A one-column row holding the path. MatrixCursor.addRow throws unless the query
            // projects exactly one column.
            MediaProvider.images.add(new Object[]{file.getPath()});
        }
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // This takes the oldest started intent off Robolectric's queue. If nothing was started the
        // intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built from the same intent, so the new screen gets the extras the previous one put in
        // it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static HomeActivity home() {
        // "media" is MediaStore's authority, so the app's MediaStore queries reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** The photo picker, opened by the start screen's "Create Video". */
    static PhotoSelectorActivity selector() {
        HomeActivity home = home();
        home.findViewById(R.id.create).performClick();
        return next(home, PhotoSelectorActivity.class);
    }

    /** From the start screen, picks every listed photo and goes on to the editor's first preview. */
    static VideoEditorActivity editor() throws Exception {
        PhotoSelectorActivity selector = selector();
        for (int i = 0; i < selector.mListView.getCount(); i++) {
            selector.mListView.setItemChecked(i, true);
        }
        selector.findViewById(R.id.next).performClick();
        VideoEditorActivity editor = next(selector, VideoEditorActivity.class);
        preview(editor);
        return editor;
    }

    /** Waits for the background tasks started so far and runs what they hand to the main thread. */
    static void background() throws Exception {
        // The first idle runs posted work that may queue AsyncTasks.
        shadowOf(Looper.getMainLooper()).idle();
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so the marker finishes only after
        // every task queued before it. Tasks run on other executors are not awaited.
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        // This throws TimeoutException if the earlier tasks take longer than 120 s.
        marker.get(120, TimeUnit.SECONDS);
        // The second idle delivers what the finished tasks posted back, such as onPostExecute.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the running encode, then prepares the preview the way the host's VideoView does. */
    static String preview(VideoEditorActivity editor) throws Exception {
        background();
        // The path the editor set on its VideoView, read through the shadow.
        String path = shadowOf(editor.resultVideo).getVideoPath();
        prepare(editor.resultVideo, path);
        return path;
    }

    static void prepare(VideoView view, String path) throws Exception {
        // ffprobe's seconds become milliseconds, for example 3.0 becomes 3000, with no preparation
        // delay; this lets the shadow player prepare this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
                new ShadowMediaPlayer.MediaInfo((int) (duration(path) * 1000), 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        // Hands the prepared player to the listener the screen set on the VideoView, as a real
        // VideoView would once prepared.
        shadowOf(view).getOnPreparedListener().onPrepared(player);
    }

    static String ffprobe(String path, String entries) throws Exception {
        // csv=p=0 prints only the values, for example 3.000000, without the section name.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "csv=p=0", path).start();
        // The \A delimiter reads the whole output as one token. Empty output makes next throw
        // NoSuchElementException.
        return new Scanner(p.getInputStream()).useDelimiter("\\A").next().trim();
    }

    static double duration(String path) throws Exception {
        return Double.parseDouble(ffprobe(path, "format=duration"));
    }

    /** The RGB of the pixel at (x, y) of the video's frame at 0.5 s. */
    static int[] pixel(String path, int x, int y) throws Exception {
        // Seeks before decoding, converts to rgb24 and crops to the 1x1 pixel, so stdout carries
        // exactly three bytes.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "0.5", "-i", path, "-vf",
                "format=rgb24,crop=1:1:" + x + ":" + y, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = p.getInputStream().readAllBytes();
        // & 255 turns Java's signed bytes into 0..255; for example, -1 becomes 255.
        return new int[]{rgb[0] & 255, rgb[1] & 255, rgb[2] & 255};
    }
}
