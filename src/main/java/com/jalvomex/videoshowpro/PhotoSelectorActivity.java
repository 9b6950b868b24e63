/*
 * Queries MediaStore for the DATA column of every external image, shows those paths as checkable
 * rows, and on Next turns the checked ones into numbered PNGs. BitmapLoader.initial runs in
 * onCreate so that loads with size 0, 0 in next() are bounded by the screen. The numbering has no
 * gaps even when a photo fails to decode, which the encoder's tm%d pattern, starting at 0, needs.
 */
package com.jalvomex.videoshowpro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvomex.videoshowpro.extend.BitmapLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the device's photos for a multiple choice. Next writes the chosen ones, in list order, as
 * folder/strip/tm0.png, tm1.png, ... for the editor's encoder and opens VideoEditorActivity.
 */
public class PhotoSelectorActivity extends Activity {

    ListView mListView;
    ArrayList<String> photos_path;
    ArrayAdapter<String> adapter;
    String folder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);
        BitmapLoader.initial(this);
        folder = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageName();

        mListView = (ListView) findViewById(R.id.photo_listView);
        loadPhotos();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, photos_path);
        mListView.setAdapter(adapter);
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
    }

    void next() {
        // Positions never checked read as false, and the chosen order follows list position, not
        // the order of the taps.
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        ArrayList<String> chosen = new ArrayList<>();
        for (int i = 0; i < photos_path.size(); i++) {
            if (checked.get(i)) {
                chosen.add(photos_path.get(i));
            }
        }
        if (chosen.isEmpty()) {
            utl.toast(this, "Pick your photos first");
            return;
        }
        // Strips of an earlier run would otherwise join this run's sequence.
        File[] old = new File(folder + "/strip").listFiles();
        if (old != null) {
            for (File f : old) {
                f.delete();
            }
        }
        // n counts only images actually saved: if the second of three chosen photos can't be
        // decoded, the third becomes tm1.
        int n = 0;
        for (String path : chosen) {
            Bitmap bitmap = BitmapLoader.loadBitmapFromFile(path, 0, 0);
            if (bitmap != null) {
                utl.saveBitmap(bitmap, folder + "/strip/tm" + n + ".png");
                n++;
            }
        }
        // finish takes the selector off the back stack, so backing out of the editor doesn't
        // return here.
        startActivity(new Intent(this, VideoEditorActivity.class));
        finish();
    }

    private void loadPhotos() {
        String[] projection = {MediaStore.Images.Media.DATA};
        // No selection and no sort order, so rows come in the provider's default order; a null
        // cursor leaves the list empty.
        Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        photos_path = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos_path.add(cursor.getString(0));
            }
        }
    }
}
