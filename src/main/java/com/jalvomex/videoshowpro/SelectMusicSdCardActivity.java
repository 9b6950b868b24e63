/*
 * Lists audio files from the external media store and returns the one the user taps to the caller
 * as the "music" extra with RESULT_OK. loadMusic fills songs_path and songs_name in step from one
 * cursor, so both lists share indexes; the rows show paths while the toast shows the matching
 * display name. A banner ad loads on start, and an interstitial is requested after a song is
 * picked.
 */
package com.jalvomex.videoshowpro;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class SelectMusicSdCardActivity extends Activity {

    ListView mListView;
    ArrayList<String> songs_name;
    ArrayList<String> songs_path;
    ArrayAdapter<String> adapter;
    AdRequest adRequest;
    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectmusic);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adRequest = new AdRequest.Builder().build();

        mListView = (ListView) findViewById(R.id.music_listView);
        // loadMusic must run before the adapter is built because it creates songs_path; a null
        // cursor leaves both lists empty.
        loadMusic();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, songs_path);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(SelectMusicSdCardActivity.this, songs_name.get(position), Toast.LENGTH_LONG).show();

                // The intent names VideoEditorActivity but is only handed back through setResult;
                // it is not started here.
                Intent in = new Intent(SelectMusicSdCardActivity.this, VideoEditorActivity.class);
                in.putExtra("music", songs_path.get(position));
                setResult(Activity.RESULT_OK, in);
                finish();
                mInterstitialAd.loadAd(adRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitial();
                    }
                });


            }

        });
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequest);

    }

    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void loadMusic() {
        String[] projection = {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME
        };
        // The cursor is read in full and closed below, so the activity does not manage it and
        // never requeries it on return. Column 0 is DATA and column 1 is DISPLAY_NAME, per the
        // projection order.
        Cursor songCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        songs_name = new ArrayList<>();
        songs_path = new ArrayList<>();
        if (songCursor != null) {
            while (songCursor.moveToNext()) {
                // Path and name are appended in the same iteration, so index i in either list
                // refers to the same row.
                songs_path.add(songCursor.getString(0).toString());
                songs_name.add(songCursor.getString(1).toString());
            }
            songCursor.close();
        }
    }
}
