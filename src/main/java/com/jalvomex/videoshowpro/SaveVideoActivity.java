/*
 * Plays back a video file whose path arrives in the launching intent's "path" extra, with its own
 * play/pause button, seek bar and time labels, plus a banner, an interstitial and a horizontal
 * list of other apps. onCreate wires everything, but playback starts only once the VideoView
 * reports prepared, which stores the MediaPlayer in mp and starts the progress loop.
 * updateProgressBar and mUpdateTimeTask share mHandler: the task refreshes the labels and bar,
 * then reposts itself, and each play, seek touch or pause removes it first so a single chain runs.
 * Utilities converts between milliseconds, label text and the bar's 0–100 scale, while
 * getDataMoreapp fills infoMoreappArrayList off the UI thread and hands it to the list's adapter.
 */
package com.jalvomex.videoshowpro;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalvomex.videoshowpro.extend.Adapter_Moreapp;
import com.jalvomex.videoshowpro.lib.InfoMoreapp;
import com.jalvomex.videoshowpro.lib.JsonData;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaveVideoActivity extends AppCompatActivity {

    /**
     * Delay in ms before the first progress tick after updateProgressBar; each later tick is
     * rescheduled DUR ms apart by mUpdateTimeTask itself.
     */
    public int DUR = 10;

    MediaPlayer mp;
    MediaController mc;
    Context ctx;
    SeekBar seek;
    TextView title, share, currentTime, totalTime;
    VideoView videoView;
    ImageView playPauseButton, back;
    Utilities utils;
    Handler mHandler;
    String video = "";
    HListView mListView;
    InterstitialAd mInterstitialAd;
    ArrayList<InfoMoreapp> infoMoreappArrayList = new ArrayList<>();
    String moreappJson;
    String name;
    String hinhanh;
    String link;
    String folder;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        // The interstitial is requested at once and, through the listener set below, shown as soon
        // as it finishes loading; the same AdRequest is reused for the banner.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        mListView = (HListView) findViewById(R.id.listsave);
        // The more-apps list starts with no adapter; getDataMoreapp attaches one only after its
        // background fetch ends.
        new getDataMoreapp().execute();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes infoMoreappArrayList directly, which lines up with the rows
                // because the adapter is built from that same list.
                Uri marketUri = Uri.parse("market://details?id=" + infoMoreappArrayList.get(position).getUrlapp());
                Intent i = new Intent(Intent.ACTION_VIEW, marketUri);
                startActivity(i);

            }
        });
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
        ctx = this;
        seek = (SeekBar) findViewById(R.id.seekBar2);
        // A max of 100 makes the bar a percentage scale; Utilities converts it to and from player
        // milliseconds.
        seek.setMax(100);
        title = (TextView) findViewById(R.id.title);
        currentTime = (TextView) findViewById(R.id.cur);
        totalTime = (TextView) findViewById(R.id.tot);
        share = (TextView) findViewById(R.id.share);
        videoView = (VideoView) findViewById(R.id.videoView);
        playPauseButton = (ImageView) findViewById(R.id.pp);
        back = (ImageView) findViewById(R.id.back);
        // This Handler is replaced on every updateProgressBar call, so onPause and the seek
        // listener always remove the task from whichever instance is current.
        mHandler = new Handler();
        utils = new Utilities();

        Log.d("VID", video);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow and the system back key both open HomeActivity and finish this
                // screen rather than returning to the caller.
                Intent mIntent = new Intent(SaveVideoActivity.this, HomeActivity.class);
                startActivity(mIntent);
                finish();
            }
        });
        Intent iData = getIntent();

        video = iData.getStringExtra("path");


        File file = new File(video);
        // When the file is missing, none of the playback, share, play/pause or seek listeners are
        // set, so those controls do nothing.
        if (!file.exists()) {
            utl.toast(this, "File not found");
        } else {
            try {
                Log.d("FILE", video);
                videoView.setVideoPath(video);
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Only the icon is reset; the player stays at its end position until play
                        // is pressed again.
                        playPauseButton.setImageResource(R.drawable.icon_play);
                    }
                });

                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mpRun) {
                        // mp is assigned only here; until then the play/pause and seek handlers
                        // do nothing.
                        mp = mpRun;
                        seek.setProgress(0);
                        mp.start();
                        updateProgressBar();
                    }
                });
                Log.d("FILE", " EXIST 2");
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        utl.share(ctx, video, null);
                    }
                });
                Log.d("FILE", " EXIST 3");
                playPauseButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mp == null) return;
                        // check for already playing
                        if (mp.isPlaying()) {
                            playPauseButton.setImageResource(R.drawable.icon_play);
                            mp.pause();
                        } else {

                            mp.start();
                            // Resuming restarts the tick chain, which a pause or seek touch may
                            // have removed.
                            updateProgressBar();
                            playPauseButton.setImageResource(R.drawable.icon_pause);
                        }

                    }
                });


                Log.d("FILE", " EXIST 4");
                seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // remove message Handler from updating progress bar
                        mHandler.removeCallbacks(mUpdateTimeTask);
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Ticks are removed again before seeking so a pending tick cannot redraw
                        // the bar at the old position; the chain restarts after seekTo.
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        if (mp == null) return;
                        int totalDuration = mp.getDuration();
                        // For example, progress 50 on a 125400 ms clip gives 62000 ms.
                        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);


                        mp.seekTo(currentPosition);

                        // update timer progress again
                        updateProgressBar();
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void updateProgressBar() {
        if (mHandler != null) {
            // Dropping the pending task first keeps a single repost chain; without it each call
            // would start another loop ticking every DUR ms.
            mHandler.removeCallbacks(mUpdateTimeTask);

        }
        // A Handler built on the UI thread runs the task on that thread, which lets it update
        // views directly.
        mHandler = new Handler();
        mHandler.postDelayed(mUpdateTimeTask, DUR);
    }

    /**
     * Refreshes both time labels and the seek bar, then reposts itself every DUR ms until removed
     * by onPause, a seek touch or updateProgressBar.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {

            // Reads mp, so the task must only be posted after onPrepared has assigned it.
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();

            totalTime.setText(utils.milliSecondsToTimer(totalDuration));

            currentTime.setText(utils.milliSecondsToTimer(currentDuration));


            // Both values are cut to whole seconds first: 30500 of 120900 ms becomes 30 of 120, so
            // the bar shows 25.
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);
            seek.setProgress(progress);
            mHandler.postDelayed(this, DUR);
        }
    };

    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onPause() {
        // Stops the tick loop while the screen is in the background; only play, a finished seek or
        // onPrepared start it again.
        mHandler.removeCallbacks(mUpdateTimeTask);
        super.onPause();
    }

    @Override
    public void onBackPressed() {


        Intent mIntent = new Intent(SaveVideoActivity.this, HomeActivity.class);
        startActivity(mIntent);
        finish();

    }

    /**
     * Stateless conversions between player milliseconds, label text and the seek bar's 0–100
     * scale.
     */
    public class Utilities {

        public String milliSecondsToTimer(long milliseconds) {
            String finalTimerString = "";
            String secondsString = "";

            // Example: 3725000 ms gives hours 1, minutes 2, seconds 5 and the text 1:2:05; minutes
            // are not zero-padded and the hour part appears only when nonzero, so 65000 ms reads
            // 1:05.
            int hours = (int) (milliseconds / (1000 * 60 * 60));
            int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
            int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

            if (hours > 0) {
                finalTimerString = hours + ":";
            }
            if (seconds < 10) {
                secondsString = "0" + seconds;
            } else {
                secondsString = "" + seconds;
            }

            finalTimerString = finalTimerString + minutes + ":" + secondsString;
            return finalTimerString;
        }

        public int getProgressPercentage(long currentDuration, long totalDuration) {
            Double percentage = (double) 0;

            // The int casts drop the millisecond remainder before dividing, so the percentage
            // advances in whole-second steps.
            double dbl_currentDuration = (int) (currentDuration / 1000);
            double dbl_totalDuration = (int) (totalDuration / 1000);

            percentage = (dbl_currentDuration / dbl_totalDuration) * 100;
            return percentage.intValue();
        }

        public int progressToTimer(int progress, int totalDuration) {
            double percentage = 0;
            totalDuration = totalDuration / 1000;
            percentage = progress / 100.0 * totalDuration;
            // The cast applies to percentage before the multiply, so the result is whole seconds
            // in ms: progress 50 of 125400 ms gives 125 s, then 62.5, then 62000.
            int currentDuration = (int) percentage * 1000;
            return currentDuration;
        }

    }

    /**
     * Fetches a JSON list of other apps in the background and parses it into infoMoreappArrayList;
     * the adapter is attached later in onPostExecute on the UI thread.
     */
    class getDataMoreapp extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... params) {
            JsonData mParseJSON = new JsonData();
            moreappJson = mParseJSON.makeServiceCall(getString(R.string.more), 1);
            try {
                JSONObject obj = new JSONObject(moreappJson);
                JSONArray m_jArry = obj.optJSONArray("kenhs");
                // Each "kenhs" element needs name, hinhanh, group and stream, where stream is a
                // string holding a JSON array whose first object's link is kept; any error ends
                // the loop in the catch, keeping the entries already added.
                for (int i = 0; i < m_jArry.length(); i++) {
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    // The name, hinhanh and link fields are overwritten per entry, so afterwards
                    // they hold the last entry parsed.
                    name = jo_inside.getString("name");
                    hinhanh = jo_inside.getString("hinhanh");
                    String group = jo_inside.getString("group");
                    String stream1 = jo_inside.getString("stream");
                    JSONArray m_jary4 = new JSONArray(stream1);
                    link = m_jary4.getJSONObject(0).getString("link");
                    InfoMoreapp infoMoreapp = new InfoMoreapp(name, hinhanh, link);
                    infoMoreappArrayList.add(infoMoreapp);
                }


            } catch (Exception e) {
                Log.e("loi", "" + e);

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs even when the fetch or parse failed, in which case the list is empty or
            // partial.
            Adapter_Moreapp mAdapter_moreapp = new Adapter_Moreapp(SaveVideoActivity.this, infoMoreappArrayList);
            mListView.setAdapter(mAdapter_moreapp);

        }
    }

}
