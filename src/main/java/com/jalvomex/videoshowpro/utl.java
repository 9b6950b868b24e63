/*
 * Groups stateless helpers used across the screens. saveBitmap and copyFile print any IOException
 * without rethrowing it, so both return normally whether or not the file was written. copyStream
 * instead throws, which lets HomeActivity report a failed asset copy.
 */
package com.jalvomex.videoshowpro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers shared by the screens: toasts, logging, bitmap files, file copies and sharing.
 */
public class utl {

    public static void toast(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_LONG).show();
    }

    public static void log(String text) {
        Log.d("utl", text);
    }

    public static Bitmap convertBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A mutable copy with every pixel's alpha set to alpha, keeping its colour.
     */
    public static Bitmap transparentBitmap(Bitmap src, int alpha) {
        // The mutable ARGB_8888 copy lets getPixels and setPixels work whatever the source config,
        // and leaves src unchanged.
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            // Keeps the low 24 colour bits and replaces the top byte. With alpha 128, 0xFF3366CC
            // becomes 0x803366CC. alpha is meant to be 0 to 255, since higher bits shift out.
            pixels[i] = (pixels[i] & 0x00FFFFFF) | (alpha << 24);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Writes the bitmap as a PNG, making its folder first.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyFile(File src, File dst) {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copyStream(in, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Stops at the end of the stream, when read returns -1; neither stream is closed here.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Sends the video file through a chooser; text goes along when given.
     */
    public static void share(Context ctx, String path, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("video/*");
        // The video goes along as a file Uri built from the path.
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        if (text != null) {
            send.putExtra(Intent.EXTRA_TEXT, text);
        }
        ctx.startActivity(Intent.createChooser(send, "Share"));
    }
}
