/*
 * Fills the app's work folder under external storage on each onCreate by copying three asset
 * folders into it, then waits for the Create Video tap. The copies run on the main thread before
 * the button listener is set, and each folder is skipped once it exists.
 */
package com.jalvomex.videoshowpro;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The start screen. It prepares the work folder that VideoEditorActivity reads its frames,
 * effects and stickers from, and "Create Video" opens PhotoSelectorActivity.
 */
public class HomeActivity extends AppCompatActivity {
    String folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // External storage root plus the package name, the same path PhotoSelectorActivity builds.
        folder = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName();
        copyAssets("frames");
        copyAssets("animation");
        copyAssets("stickers");
        findViewById(R.id.create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, PhotoSelectorActivity.class));
            }
        });
    }

    /**
     * Copies the asset folder to the work folder when it isn't there yet.
     */
    void copyAssets(String name) {
        File target = new File(folder, name);
        // Only the folder's existence is checked, not what it holds, so a folder already present
        // is never copied again.
        if (target.exists()) {
            return;
        }
        target.mkdirs();
        AssetManager assets = getAssets();
        try {
            // Each asset keeps its name under target. An IOException ends the copying of this
            // folder and shows a single toast.
            for (String file : assets.list(name)) {
                try (InputStream in = assets.open(name + "/" + file);
                     OutputStream out = new FileOutputStream(new File(target, file))) {
                    utl.copyStream(in, out);
                }
            }
        } catch (IOException e) {
            utl.toast(this, "Could not prepare " + name);
        }
    }
}
