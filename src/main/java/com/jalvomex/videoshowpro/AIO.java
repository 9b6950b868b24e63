/*
 * Runs up to three FFmpeg commands in one background task and hands the last output path to the
 * subclass's epilogue. The first command always rebuilds video from the strip images. initialVideo
 * stops there, while a plain execute() goes on to composite the layers into temp2.mp4 in the same
 * folder. When music is set, it then runs the audio command that VideoEditorActivity builds. Any
 * command with a nonzero return code ends the task with null, which onPostExecute turns into a
 * toast instead of a call to epilogue. As with any AsyncTask, an instance can be executed only
 * once.
 */
package com.jalvomex.videoshowpro;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Encodes the editor's video in the background: the slideshow of folder/strip/tm%d.png,
 * secondsPerImage seconds a photo, into video; then, through execute(), the frame, the effect and
 * the sticker laid over it and the music put in. epilogue gets the finished video's path on the
 * main thread.
 */
public abstract class AIO extends AsyncTask<Void, Void, String> {
    Context ctx;
    String video;
    String frame;
    int secondsPerImage;
    String music;
    String effect;
    Bitmap sticker;
    String folder;
    /**
     * Set only by initialVideo before execute; when true, doInBackground returns right after the
     * slideshow step.
     */
    boolean basic = false;

    public AIO(Context ctx, String video, String frame, int secondsPerImage, String music, String effect) {
        this.ctx = ctx;
        this.video = video;
        this.frame = frame;
        this.secondsPerImage = secondsPerImage;
        this.music = music;
        this.effect = effect;
        // Every file the task reads or writes sits beside the video: the strip images, temp2.mp4
        // and stick.png.
        this.folder = new File(video).getParent();
    }

    public AIO(Context ctx, String video, String frame, int secondsPerImage, String music, String effect, Bitmap sticker) {
        this(ctx, video, frame, secondsPerImage, music, effect);
        this.sticker = sticker;
    }

    public abstract void epilogue(String spath);

    /** Encodes the plain slideshow alone. */
    public void initialVideo() {
        basic = true;
        execute();
    }

    @Override
    protected String doInBackground(Void... params) {
        // -framerate 1/N holds each image for N seconds before the output is resampled to 20 fps,
        // so three images at N = 5 give a 15-second video. The command is split on single spaces,
        // so folder and video must hold no spaces.
        String slideshow = "-y -framerate 1/" + secondsPerImage + " -start_number 0 -i " + folder + "/strip/tm%d.png"
                + " -vcodec mpeg4 -q:v 3 -r 20 -vf scale=480x480 " + video;
        // FFmpeg.execute returns 0 on success; anything else stops every later step.
        if (FFmpeg.execute(slideshow.split(" ")) != 0) {
            return null;
        }
        if (basic) {
            return video;
        }
        String result = folder + "/temp2.mp4";
        ArrayList<String> args = new ArrayList<>(Arrays.asList("-y", "-i", video, "-i", frame));
        // Input 0 is the slideshow and input 1 the frame, giving label v1. Each later layer reads
        // the next input index and writes v(layer + 1), so layer always names the newest label.
        String filter = "[1:v]scale=480:480[f];[0:v][f]overlay[v1]";
        int layer = 1;
        if (effect != null) {
            // -stream_loop -1 repeats the effect clip without end, and overlay=shortest=1 cuts the
            // result when the slideshow ends. colorkey turns near-black pixels transparent so only
            // the effect's bright parts show.
            args.addAll(Arrays.asList("-stream_loop", "-1", "-i", effect));
            filter += ";[2:v]scale=480:480,colorkey=black:0.3:0.2[e];[v1][e]overlay=shortest=1[v2]";
            layer = 2;
        }
        if (sticker != null) {
            String stick = folder + "/stick.png";
            utl.saveBitmap(sticker, stick);
            args.addAll(Arrays.asList("-i", stick));
            // Without an effect the sticker is input 2 and turns [v1] into [v2]; with one, it is
            // input 3 and turns [v2] into [v3].
            filter += ";[" + (layer + 1) + ":v]scale=480:480[s];[v" + layer + "][s]overlay[v" + (layer + 1) + "]";
            layer++;
        }
        // Only the last video label is mapped, so the output carries no audio from any input.
        args.addAll(Arrays.asList("-filter_complex", filter, "-map", "[v" + layer + "]",
                "-vcodec", "mpeg4", "-q:v", "3", "-r", "20", result));
        if (FFmpeg.execute(args.toArray(new String[0])) != 0) {
            return null;
        }
        if (music != null) {
            // ctx must be a VideoEditorActivity. Element 0 is a command whose arguments are joined
            // by "@#", and element 1 is that command's output file, which becomes the result.
            ArrayList<String> audio = ((VideoEditorActivity) ctx).getCommandAddAudio(result, music, secondsPerImage);
            if (FFmpeg.execute(audio.get(0).split("@#")) != 0) {
                return null;
            }
            result = audio.get(1);
        }
        return result;
    }

    @Override
    protected void onPostExecute(String path) {
        if (path == null) {
            utl.toast(ctx, "Encoding failed");
        } else {
            epilogue(path);
        }
    }
}
