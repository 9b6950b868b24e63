/*
 * Shows a looping preview of a video produced by AIO from the app's folder, and lets the user
 * change the seconds per image, a frame overlay, an animated effect, a music track and stickers
 * before saving. onCreate wires the views and calls encodeDefault, which reaches initVideo(INIT).
 * Later, duration, effect and music changes call initVideo, and each of these AIO instances
 * overrides epilogue to call playVideo. Once the VideoView is prepared, previewPlayer is set and
 * updateProgressBar starts the mUpdateTimeTask loop that drives the seek bar. The fields
 * selectedFrame, secondsPerImage, music and effectPath are shared state read each time an AIO is
 * built; Save hands them and a bitmap to a final AIO whose epilogue copies the result into DCIM
 * and opens SaveVideoActivity.
 */
package com.jalvomex.videoshowpro;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.androidnetworking.AndroidNetworking;
import com.bumptech.glide.Glide;
import com.jalvomex.videoshowpro.extend.BitmapLoader;
import com.jalvomex.videoshowpro.extend.IOnSelectedStickerChanged;
import com.jalvomex.videoshowpro.extend.Supporter;
import com.jalvomex.videoshowpro.extend.View_Sticker_With_Transform;
import com.jalvomex.videoshowpro.lib.Util;

import java.io.File;
import java.util.ArrayList;

public class VideoEditorActivity extends AppCompatActivity {
    /**
     * updateProgressBar replaces this with a fresh Handler on each call, after removing pending
     * ticks from the old one. Every other removeCallbacks call goes to whichever Handler the field
     * holds at that moment.
     */
    Handler mHandler;
    ImageView back;
    String savedPath;
    String inputFolder;
    LinearLayout list;
    RelativeLayout layout_sticker;
    LinearLayout optionPanel;
    VideoView backgroundVideo;
    VideoView resultVideo;
    ImageView frameView;
    /**
     * The MediaPlayer behind resultVideo, captured in onPrepared. It is null before the first
     * preview is prepared and again after Save starts, and every reader in this class either
     * checks for null or runs inside a catch.
     */
    MediaPlayer previewPlayer;
    Bitmap frameBitmap;
    Context ctx;
    String outputVideoBase;
    String outputVideo;
    String folder;
    TextView cur;
    String[] cmds;
    String cmd;
    LinearLayout btnDuration;
    LinearLayout btnTheme;
    LinearLayout btnEffect;
    LinearLayout btnMusic;
    LinearLayout btnSticker;
    Bitmap re;
    Utilities utils;
    int widthScreen;
    int heightScreen;
    int screen;
    int ratio;
    TextView btnAddMusic;
    SeekBar seek;
    TextView tvCurPos;
    TextView tvVideoLength;
    /**
     * Paths of sticker files, filled from folder/stickers on the first loadSticker call and reused
     * afterwards. While it is null or empty, the directory is scanned again.
     */
    ArrayList<String> arr_stickers = null;
    String music = null;
    String tmpSavedPath = null;
    /**
     * Null means no effect. Otherwise it is an .mp4 path that addEffect derives from the tapped
     * thumbnail's file name, and it is passed to every AIO built afterwards.
     */
    String effectPath = null;
    String selM = "Music";
    /**
     * Overlay image path passed to every AIO. onCreate sets it to the generated null.png and the
     * "none" theme entry puts it back there, so after onCreate it always holds a file path.
     */
    String selectedFrame = null;
    final int REQUEST_MUSIC = 1;
    /**
     * Delay in ms before the first mUpdateTimeTask tick and between later ticks. Both Save
     * epilogues set it back to 100.
     */
    int DUR = 100;
    /**
     * The command strings read "1/" + secondsPerImage, so 5 means one image every 5 seconds.
     */
    int secondsPerImage = 1;
    int code;
    int i = 0;
    int n = 1;
    String tmpV;
    View scrollPanel;
    TextView end;
    File outputFile;
    int SAVE = 1021;
    int MUSIC_CODE = 10011;
    /**
     * The only request code initVideo(int) acts on; encodeDefault passes it.
     */
    int INIT = 1021;
    SimpleFileDialog fileOpenDialog;
    AIO encoder;
    boolean good = false;
    TextView btnSave;
    boolean oka = false;
    /**
     * Set once a preview has been prepared. From then on initVideo stops the old playback and
     * clears the handler before building the next preview.
     */
    boolean isPlaying = false;
    /**
     * Thumbnail-to-path pairs for the list currently shown. Each load method replaces it before
     * adding views. The click handlers find their entry by comparing the clicked view's identity,
     * so only thumbnails of the latest list can match.
     */
    ArrayList<backgrounds> items;
    ArrayList<Bitmap> blis;
    /**
     * True while the preview plays. It is the play/pause toggle state for btnPlay, and it is also
     * the condition mUpdateTimeTask checks before reposting itself.
     */
    boolean updateSeek = true;
    IOnSelectedStickerChanged listener_stickerChanged;
    /**
     * The sticker in the selected state. Both listener_stickerChanged and addSticker deselect the
     * previous one first, so at most one sticker is selected at a time.
     */
    View_Sticker_With_Transform selectedSticker;
    String base;
    ProgressDialog pd;
    ImageView btnPlay;

    /**
     * Wires every view and listener, makes sure the see-through frame file exists, then starts the
     * first preview build through encodeDefault. The order of a few steps matters, as noted below.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videos);
        ctx = this;
        mHandler = new Handler();


        Supporter.initial(this);
        BitmapLoader.initial(this);

        backgroundVideo = (VideoView) findViewById(R.id.back_vid);
        resultVideo = (VideoView) findViewById(R.id.fro_vid);
        frameView = (ImageView) findViewById(R.id.frame);
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        AndroidNetworking.initialize(this);
        // Root of the app's files on external storage: the external root, a slash and the package
        // name. Frame, sticker, animation and temporary video paths are all built from it.
        folder = Environment.getExternalStorageDirectory().getPath().toString() + "/" + getPackageName();
        /*create new frames*/
        File newf = new File(folder + "/frames/null.png");
        // null.png is generated only the first time; later launches find the file and skip the
        // work.
        if (!newf.exists()) {
            /*if not exist, create background with alpha channel*/
            Bitmap im = utl.convertBitmap(folder + "/frames/frames1.png");
            Bitmap in = utl.transparentBitmap(im, 0);
            utl.saveBitmap(in, folder + "/frames/null.png");
        }
        // Default overlay; the "none" theme entry restores this same path.
        selectedFrame = folder + "/frames/null.png";
        scrollPanel = findViewById(R.id.hz);
        // utils is read by the seek bar listener and by onPrepared, so it has to exist before
        // playback can start.
        utils = new Utilities();
        list = (LinearLayout) findViewById(R.id.list);
        optionPanel = (LinearLayout) findViewById(R.id.hl);
        frameView.setImageBitmap(null);
        seek = (SeekBar) findViewById(R.id.seekBar);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      
            // Fires for user drags and also for the setProgress calls made by mUpdateTimeTask and
            // onPrepared, so the position label follows playback as well as the thumb.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tvCurPos.setText(utils.milliSecondsToTimer(progress));

            }
      
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stopping the tick first keeps mUpdateTimeTask from pulling the thumb back to the
                // playback position while the user drags it.
                mHandler.removeCallbacks(mUpdateTimeTask);
                if (resultVideo.isPlaying()) {
                    resultVideo.pause();
                }

            }
      
            public void onStopTrackingTouch(SeekBar seekBar) {
                mHandler.removeCallbacks(mUpdateTimeTask);
                // With no preview player (none prepared yet, or Save has cleared it) there is
                // nothing to seek. Else seek to where the thumb was dropped, then restart playback
                // and the tick.
                if (previewPlayer == null) return;
                previewPlayer.seekTo(seekBar.getProgress());
                resultVideo.start();
                updateProgressBar();
            }
        });

        btnPlay = (ImageView) findViewById(R.id.imageView2);
        cur = (TextView) findViewById(R.id.textView);
        tvCurPos = (TextView) findViewById(R.id.curt);
        tvVideoLength = (TextView) findViewById(R.id.ttlt);
        btnDuration = (LinearLayout) findViewById(R.id.dur);
        btnTheme = (LinearLayout) findViewById(R.id.the);
        btnMusic = (LinearLayout) findViewById(R.id.mus);
        btnEffect = (LinearLayout) findViewById(R.id.eff);
        btnSticker = (LinearLayout) findViewById(R.id.btnSticker);
        // Starts on the pause icon because onPrepared starts playback without a tap.
        btnPlay.setImageResource(R.drawable.icon_pause);
        btnSave = (TextView) findViewById(R.id.save);
        // tmpV is the input path given to every AIO in this class. encodeDefault deletes any file
        // already at this path before the first build.
        tmpV = folder + "/temp_basic.mp4";
        cmd = "- r 1/" + secondsPerImage + " - start_number 1 - i " + folder + "/strip/tm%d.png - c:v libx264 -vf fps=25 - pix_fmt yuv420p " + folder + " /out.mp4";
        // heightScreen sets the 9% size that the add* methods pass to Util.createImageView. For a
        // display 1920 px tall, that is (int)(1920 * 0.09) = 172.
        screen = getResources().getDisplayMetrics().widthPixels;
        Display display = getWindowManager().getDefaultDisplay();
        widthScreen = display.getWidth();
        heightScreen = display.getHeight();
        // Does nothing until a preview is prepared. Pausing sets updateSeek to false, which also
        // lets the running tick stop after one more run. Resuming sets it back to true and
        // restarts the tick through updateProgressBar.
        btnPlay.setOnClickListener(new View.OnClickListener() {
      
            public void onClick(View v) {
                if (previewPlayer == null) return;
                if (updateSeek) {
                    previewPlayer.pause();
                    btnPlay.setImageResource(R.drawable.icon_play);
                    updateSeek = false;
                } else {
                    previewPlayer.start();
                    btnPlay.setImageResource(R.drawable.icon_pause);
                    updateSeek = true;
                    updateProgressBar();
                }
            }
        });
        // This call has to come after folder, selectedFrame, secondsPerImage and tmpV are set,
        // because the first AIO is built from them.
        encodeDefault();
        // Save has two paths to a final AIO that receives a bitmap. With stickers on the layer,
        // the bitmap is captured from layout_sticker; with none, it is decoded from R.drawable.iu.
        // Both paths stop the preview first and end in the same copy-and-open steps.
        btnSave.setOnClickListener(new View.OnClickListener() {
            Bitmap mBitmap;

            public void onClick(View v) {
                if (previewPlayer != null) {
                    try {
                        if (layout_sticker.getChildCount() > 0) {
                            String dirBgSticker = folder + "/stick.png";
                            // On this path encoding starts only when a sticker is selected. That
                            // sticker is deselected before the capture, so the drawing cache is
                            // taken with every sticker in its unselected state.
                            if (selectedSticker != null) {
                                selectedSticker.setSelectedState(false);
                                layout_sticker.setDrawingCacheEnabled(true);
                                mBitmap = layout_sticker.getDrawingCache();
                                updateSeek = false;
                                backgroundVideo.stopPlayback();
                                previewPlayer.stop();
                                // Nulling previewPlayer makes the guard at the top of this
                                // listener fail, so further taps on Save do nothing once an encode
                                // has started. The update task is removed right after because it
                                // reads previewPlayer.
                                previewPlayer = null;
                                mHandler.removeCallbacks(mUpdateTimeTask);
                                Log.d("path", tmpSavedPath);
                                good = true;
                                // The captured bitmap goes to AIO as the last argument, along with
                                // the frame, timing, music and effect fields used for the preview.
                                encoder = new AIO(ctx, tmpV, selectedFrame, secondsPerImage, music, effectPath, mBitmap) {
                                    @Override
                                    public void epilogue(String spath) {
                                        File savedVideo = new File(spath);
                                        // The copy goes to DCIM/<package> on external storage, and
                                        // that folder is created on the first save. The file name
                                        // comes from System.currentTimeMillis(), so each save gets
                                        // its own name.
                                        String mPathFolder = Environment.getExternalStorageDirectory().getPath().toString() + "/DCIM/" + getPackageName();
                                        String mPathOut = mPathFolder + "/" + System.currentTimeMillis() + ".mp4";
                                        File mFile = new File(mPathFolder);
                                        if (!mFile.exists()) {
                                            mFile.mkdirs();
                                        }
                                        File file_target = new File(mPathOut);
                                        Log.d("SAVE", "SAVING");
                                        utl.copyFile(savedVideo, file_target);
                                        Log.d("OP", mPathOut);

                                        // DUR goes back to its 100 ms default before the activity
                                        // is left.
                                        DUR = 100;
                                        // SaveVideoActivity gets the copied file's path as the
                                        // "path" extra, and finish() removes this editor from the
                                        // back stack.
                                        Intent i = new Intent(ctx, SaveVideoActivity.class);
                                        i.putExtra("path", file_target.getPath());
                                        startActivity(i);
                                        finish();
                                    }
                                };
                                encoder.execute();
                            }
                        } else {
                            updateSeek = false;
                            backgroundVideo.stopPlayback();
                            previewPlayer.stop();
                            previewPlayer = null;
                            mHandler.removeCallbacks(mUpdateTimeTask);
                            Log.d("path", tmpSavedPath);
                            good = true;
                            // With no stickers on the layer, the bitmap passed to AIO is decoded
                            // from the R.drawable.iu resource instead of captured.
                            mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.iu);
                            encoder = new AIO(ctx, tmpV, selectedFrame, secondsPerImage, music, effectPath, mBitmap) {
                                @Override
                                public void epilogue(String spath) {
                                    File savedVideo = new File(spath);
                                    String mPathFolder = Environment.getExternalStorageDirectory().getPath().toString() + "/DCIM/" + getPackageName();
                                    String mPathOut = mPathFolder + "/" + System.currentTimeMillis() + ".mp4";
                                    File mFile = new File(mPathFolder);
                                    if (!mFile.exists()) {
                                        mFile.mkdirs();
                                    }
                                    File file_target = new File(mPathOut);
                                    // Same copy-and-open steps as the sticker path, without the
                                    // log lines.
                                    utl.copyFile(savedVideo, file_target);

                                    DUR = 100;
                                    Intent i = new Intent(ctx, SaveVideoActivity.class);
                                    i.putExtra("path", file_target.getPath());
                                    startActivity(i);
                                    finish();

                                }
                            };
                            encoder.execute();
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Each tab button paints itself with the highlight color and the other four with the base
        // color. Every tab except Music shows scrollPanel, hides optionPanel and loads its list;
        // addMusic does the opposite swap.
        btnDuration.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnDuration.setBackgroundColor(Color.parseColor("#00A8A8"));
                btnTheme.setBackgroundColor(Color.parseColor("#1a1a1c"));
                btnMusic.setBackgroundColor(Color.parseColor("#1a1a1c"));
                btnEffect.setBackgroundColor(Color.parseColor("#1a1a1c"));
                btnSticker.setBackgroundColor(Color.parseColor("#1a1a1c"));
                scrollPanel.setVisibility(View.VISIBLE);
                optionPanel.setVisibility(View.GONE);
                // duration opens a dialog and does not touch list, so the scroll panel keeps
                // showing whatever list was loaded last.
                duration();

            }
        });

        btnTheme.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scrollPanel.setVisibility(View.VISIBLE);
                optionPanel.setVisibility(View.GONE);
                loadThemes();
                btnDuration.setBackgroundColor(Color.parseColor("#1a1a1c"));
                btnTheme.setBackgroundColor(Color.parseColor("#00A8A8"));
                btnMusic.setBackgroundColor(Color.parseColor("#1a1a1c"));
                btnEffect.setBackgroundColor(Color.parseColor("#1a1a1c"));
                btnSticker.setBackgroundColor(Color.parseColor("#1a1a1c"));
            }
        });
        btnMusic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                btnDuration.setBackgroundColor(Color.parseColor("#1a1a1c"));
                btnTheme.setBackgroundColor(Color.parseColor("#1a1a1c"));
                btnMusic.setBackgroundColor(Color.parseColor("#00A8A8"));
                btnSticker.setBackgroundColor(Color.parseColor("#1a1a1c"));
                btnEffect.setBackgroundColor(Color.parseColor("#1a1a1c"));
                addMusic();
            }
        });
        btnEffect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scrollPanel.setVisibility(View.VISIBLE);
                optionPanel.setVisibility(View.GONE);
                btnDuration.setBackgroundColor(Color.parseColor("#1a1a1c"));
                btnTheme.setBackgroundColor(Color.parseColor("#1a1a1c"));
                btnSticker.setBackgroundColor(Color.parseColor("#1a1a1c"));
                btnMusic.setBackgroundColor(Color.parseColor("#1a1a1c"));
                btnEffect.setBackgroundColor(Color.parseColor("#00A8A8"));
                loadEffects();
            }
        });
        btnSticker.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                scrollPanel.setVisibility(View.VISIBLE);
                optionPanel.setVisibility(View.GONE);
                btnDuration.setBackgroundColor(Color.parseColor("#1a1a1c"));
                btnTheme.setBackgroundColor(Color.parseColor("#1a1a1c"));
                btnMusic.setBackgroundColor(Color.parseColor("#1a1a1c"));
                btnEffect.setBackgroundColor(Color.parseColor("#1a1a1c"));
                btnSticker.setBackgroundColor(Color.parseColor("#00A8A8"));
                loadSticker();
            }
        });

        /* sticker*/
        listener_stickerChanged = new IOnSelectedStickerChanged() {
            // Called with a sticker view that has become the chosen one. The previous sticker is
            // deselected and the new one selected, so only one sticker is selected at a time.
            @Override
            public void onChanged(View_Sticker_With_Transform new_sticker) {
                if (selectedSticker != null)
                    selectedSticker.setSelectedState(false);

                selectedSticker = new_sticker;
                selectedSticker.setSelectedState(true);
            }
        };
        // The sticker layer is built in code and added to R.id.par, then brought to front so
        // stickers draw above the other children of that layout. This layer is what Save captures.
        layout_sticker = new RelativeLayout(this);

        layout_sticker.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.par);
        rl.addView(layout_sticker);
        layout_sticker.bringToFront();

    }


    /**
     * Handles only REQUEST_MUSIC, and only with RESULT_OK. The chosen file path comes from the
     * "music" extra with "file:/" put in front, and the preview is then rebuilt with it. A missing
     * extras bundle, or any exception thrown while setting up the rebuild, is caught and shown as
     * a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        switch (requestCode) {
            case REQUEST_MUSIC:
                if (resultCode == RESULT_OK) {
                    try {
                        music = "file:/" + imageReturnedIntent.getExtras().getString("music");
                        // In this class only addMusic makes optionPanel visible, and it also
                        // assigns btnAddMusic, so this check keeps btnAddMusic from being used
                        // before it is set.
                        if (optionPanel.getVisibility() == View.VISIBLE) {
                            btnAddMusic.setTextColor(Color.parseColor("#FFEF6C00"));
                        }
                        initVideo();
                    } catch (Exception e) {
                        utl.toast(ctx, "ERR ADDING SOUND" + e);
                    }
                }
        }
    }

    /**
     * Only the tick is stopped here. This method does not pause the preview player.
     */
    @Override
    protected void onPause() {
        mHandler.removeCallbacks(mUpdateTimeTask);

        super.onPause();
      
    }

    @Override
    protected void onDestroy() {
        try {
            Log.d("OnPause", "VideoEditorActivity");
            // previewPlayer may already be stopped; the exception is caught so that destruction
            // continues.
            if (previewPlayer != null) {
                previewPlayer.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    
    /**
     * Rebuilds the preview from the current fields. Any playing preview is stopped, and every
     * pending message on mHandler is cleared, which ends the tick. The new AIO's epilogue records
     * the path in tmpSavedPath and plays it, and onPrepared then restarts the tick.
     */
    public void initVideo() {

        if (isPlaying) {
            resultVideo.stopPlayback();
            mHandler.removeCallbacksAndMessages(null);
           
        }
        encoder = new AIO(ctx, tmpV, selectedFrame, secondsPerImage, music, effectPath) {
            
            @Override
            public void epilogue(String spath) {
                tmpSavedPath = spath;
                playVideo(spath);
                good = true;
            }
        };
        encoder.execute();
      
    }
    
    /**
     * Startup variant of initVideo with the same epilogue. It calls initialVideo on AIO instead of
     * execute, and it does nothing for any code other than INIT.
     */
    public void initVideo(int mCode) {
        if (mCode == INIT) {
            if (isPlaying) {
                resultVideo.stopPlayback();
                mHandler.removeCallbacksAndMessages(null);
            }
            encoder = new AIO(ctx, tmpV, selectedFrame, secondsPerImage, music, effectPath) {
        
                
                @Override
                public void epilogue(String spath) {
                    tmpSavedPath = spath;
                    playVideo(spath);
                    good = true;
                }
            };
            encoder.initialVideo();
        }
        
       
    }
    
    /**
     * Only sets the path and the listeners. Playback starts later, in onPrepared, once the
     * VideoView has prepared the file. Any exception thrown during this setup is swallowed.
     */
    public void playVideo(String path) {
       
        try {
            Log.d("Play", "Playing");
            resultVideo.setVideoPath(path);
            resultVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        
                
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Log.d("Play", "Played");
              
                }
            });
            resultVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // previewPlayer is the only MediaPlayer the rest of the class touches. It is
                    // set here, once the video is prepared, and it loops so the preview repeats.
                    previewPlayer = mp;
                    previewPlayer.setLooping(true);
                    btnPlay.setImageResource(R.drawable.icon_pause);
                    // Duration is in ms, so the seek bar's max, its progress and
                    // previewPlayer.getCurrentPosition() all share one unit.
                    int duration = mp.getDuration();
                    seek.setMax(duration);
                    tvVideoLength.setText(utils.milliSecondsToTimer(duration));
                    updateSeek = true;
                    // The thumb goes back to 0 because start() below plays the freshly prepared
                    // video from its beginning.
                    seek.setProgress(0);
                    previewPlayer.start();
                    // Schedules the first tick DUR ms from now; because updateSeek was just set to
                    // true, each tick keeps reposting.
                    updateProgressBar();
                    isPlaying = true;
                    
                }
            });
           
        } catch (Exception w) {
         
        }
    
    }

    /**
     * Prepares the first preview. outputVideo points at the same file as tmpV, so a temp_basic.mp4
     * left from an earlier run is deleted before initVideo(INIT) is called.
     */
    public void encodeDefault() {
        cmds = new String[1];
        cmds[0] = cmd;
        cmds[0] = "-version";
        inputFolder = folder + "/strip/tm%d.png";
        outputVideo = folder + "/temp_basic.mp4";
        String pmt = folder + "/temp2.mp4";
        String vfc = "-framerate 1/" + secondsPerImage + " -start_number 0 -i " + inputFolder + " -vcodec mpeg4 -q:v 3 -r 20 -vf scale=480x480 " + outputVideo;
        String cmt = "-y -i " + outputVideo + " -strict experimental -vf curves=vintage -s 480x480 -r 20 -aspect 1:1 -ab 48000 -ac 2 -ar 22050 -b 2097k -vcodec mpeg4 " + pmt; 
        String[] st = vfc.split(" ");
        File exp = new File(outputVideo);
        if (exp.exists()) {
            exp.delete();
        }
        Log.d("FFMPEG CMD STR5 ", vfc);
        initVideo(INIT);
    }

    /*music*/
    public void addMusic() {
        // Shows optionPanel instead of the thumbnail list and binds btnAddMusic again on every
        // call, replacing its earlier listeners. A long press clears music, resets the label and
        // rebuilds the preview. A tap opens SelectMusicSdCardActivity, whose result arrives in
        // onActivityResult.
        list.removeAllViews();
        scrollPanel.setVisibility(View.GONE);
        optionPanel.setVisibility(View.VISIBLE);
        btnAddMusic = (TextView) findViewById(R.id.musicb);
        btnAddMusic.setOnLongClickListener(new View.OnLongClickListener() {
      
            public boolean onLongClick(View v) {
                music = null;
                btnAddMusic.setText("Add Music");
                initVideo();
                return true;
            }
        });
        btnAddMusic.setOnClickListener(new View.OnClickListener() {
      
            public void onClick(View v) {
                Intent mIntent = new Intent(VideoEditorActivity.this, SelectMusicSdCardActivity.class);
                startActivityForResult(mIntent, REQUEST_MUSIC);
            }
        });
    }

    /*builds the ffmpeg arguments that put an audio track into a video*/
    public ArrayList<String> getCommandAddAudio(String path, String song, int d) {
        // Returns two strings: the ffmpeg arguments joined by "@#" instead of spaces, then the
        // output path folder/audiotemp.mp4. It also points outputVideo at that path and deletes
        // any old file there. For path "v.mp4" and song "s.mp3", the first entry begins
        // "-i@#v.mp4@#-i@#s.mp3@#-vcodec@#mpeg4". The -shortest option makes the output end when
        // the shorter input ends.
        ArrayList<String> mReturn = new ArrayList<String>();
        String OUT = folder + "/audiotemp.mp4"; 
        outputVideo = OUT;
        File oldOutput = new File(OUT);
        if (oldOutput.exists()) {
            oldOutput.delete();
        }
        String post = "-i@#" + path + "@#-i@#" + song + "@#-vcodec@#mpeg4@#-q:v@#3@#-c:v@#copy@#-c:a@#aac@#-strict@#experimental@#-shortest@#" + OUT;
        mReturn.add(post); 
        mReturn.add(OUT);

        return mReturn;
    }

    /**
     * Logs through utl and opens the duration picker; it does nothing else.
     */
    public void duration() {
        utl.log("CALLED DUr");
        showDurationDialog();

    }
    /**
     * Offers five fixed choices. On OK, the checked position is mapped to secondsPerImage: 0 to 1,
     * 1 to 2, 2 to 5, 3 to 13 and 4 to 25, matching the labels. For example, position 3 gives 3 +
     * 10 = 13. The preview is rebuilt only when the value changes, so picking the current value
     * does nothing.
     */
    public void showDurationDialog() {
        String[] durs = {"1 Secs Per Frame", "2 Secs Per Frame", "5 Secs Per Frame", "13 Secs Per Frame", "25 Secs Per Frame"};
        AlertDialog adb = new AlertDialog.Builder(this)
            .setSingleChoiceItems(durs, 0, null)
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
              
                
                public void onClick(DialogInterface dialog, int which) {
                    /*get selected radio button from list*/
                    dialog.dismiss();
                    // The list was built with no click listener, so the choice is read from the
                    // checked position when OK is pressed; -1 means nothing is checked. The dialog
                    // always opens with the first item checked, whatever secondsPerImage currently
                    // is.
                    int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                    if (selectedPosition != -1) {
                        int previous = secondsPerImage;
                        if (selectedPosition == 0) {
                            secondsPerImage = selectedPosition + 1;
                        }
                        if (selectedPosition == 1) {
                            secondsPerImage = selectedPosition + 1;
                        }
                        if (selectedPosition == 2) {
                            secondsPerImage = selectedPosition + 3;
                        }
                        if (selectedPosition == 3) {
                            secondsPerImage = selectedPosition + 10;
                        }
                        if (selectedPosition == 4) {
                            secondsPerImage = selectedPosition + 21;
                        }
                        if (selectedPosition == 5) {
                            secondsPerImage = selectedPosition + 50;
                        }
                        if (secondsPerImage != previous) {
                            Log.d("DURATION", "" + secondsPerImage);
                            initVideo();

                        }
                    }
                }
            })
            .show();

    }

    /*sticker*/
    public void loadSticker() {
        // Rebuilds the sticker strip. The first call that finds folder/stickers records each file
        // path and adds a thumbnail for it. Later calls add thumbnails from the recorded paths
        // without reading the directory. Thumbnails appear in the order File.list returns.
        list.removeAllViews();
        items = new ArrayList<backgrounds>();
        if (arr_stickers == null || arr_stickers.size() == 0) {
            arr_stickers = new ArrayList<String>();
            String dirBgSticker = folder + "/stickers";
            File dirT = new File(dirBgSticker);
            if (dirT.exists()) {
                String[] arr_file = dirT.list();
                for (int i = 0; i < arr_file.length; i++) {
                    arr_stickers.add(dirBgSticker + "/" + arr_file[i]);
                    addSticker(list, dirBgSticker + "/" + arr_file[i]);
                }
            }
        } else {
            for (int i = 0; i < arr_stickers.size(); i++) {
                addSticker(list, arr_stickers.get(i));
            }
        }

    }

    /**
     * Fixed theme list. The first entry, "0", is the "none" choice shown with icon_none; the rest
     * are frame images under folder/frames.
     */
    public void loadThemes() {
        list.removeAllViews();
        items = new ArrayList<backgrounds>();
        addTheme(list, "0");
        addTheme(list, folder + "/frames/frames1.png");
        addTheme(list, folder + "/frames/frames2.png");
        addTheme(list, folder + "/frames/frames3.png");
        addTheme(list, folder + "/frames/frames4.png");
        addTheme(list, folder + "/frames/frames5.png");
        addTheme(list, folder + "/frames/frames6.png");
        addTheme(list, folder + "/frames/frames7.png");
        addTheme(list, folder + "/frames/frames8.png");
        addTheme(list, folder + "/frames/frames9.png");
        addTheme(list, folder + "/frames/frames11.png");
        addTheme(list, folder + "/frames/frames12.png");
        addTheme(list, folder + "/frames/frames13.png");
        addTheme(list, folder + "/frames/frames14.png");
    }

    /**
     * Fixed effect list in the same shape as loadThemes: "0" comes first for none, then thumbnails
     * under folder/animation that addEffect maps to their .mp4 files.
     */
    public void loadEffects() {
         list.removeAllViews();
        items = new ArrayList<backgrounds>();
        addEffect(list, "0");
        addEffect(list, folder + "/animation/icon_animation_firework.png");
        addEffect(list, folder + "/animation/icon_animation_heart.png");
        addEffect(list, folder + "/animation/icon_animation_heart_love.png");
        addEffect(list, folder + "/animation/icon_animation_snow.png");
        addEffect(list, folder + "/animation/icon_animation_bongbong.png");
        addEffect(list, folder + "/animation/icon_animation_bongbong2.png");
        addEffect(list, folder + "/animation/icon_animation_cirle.png");
        addEffect(list, folder + "/animation/icon_animation_huyenao.png");
        addEffect(list, folder + "/animation/icon_animation_laplanh.png");
        addEffect(list, folder + "/animation/icon_animation_heart2.png");

        addEffect(list, folder + "/animation/icon_animation_mauxanh.png");
        addEffect(list, folder + "/animation/icon_animation_ovar.png");
        addEffect(list, folder + "/animation/icon_animation_star.png");
       
    }
    
    /**
     * Adds one effect thumbnail and records its video path. A tap finds its entry by view
     * identity. The "0" entry clears frameView and effectPath, any other entry sets effectPath,
     * and both rebuild the preview. If one thumbnail fails, the error is only logged and the rest
     * of the list still loads.
     */
    public void addEffect(LinearLayout li, String url) {
    
        try {

            ImageView imgTmp = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
            if (url.equals("0")) {
                imgTmp.setImageResource(R.drawable.icon_none);
            } else {
                File f = new File(url);
                Glide.with(this).load(f).into(imgTmp);
            }
            LinearLayout.LayoutParams paramsPart = new LinearLayout.LayoutParams(100, 100);
            paramsPart.gravity = Gravity.CENTER_VERTICAL;
            paramsPart.leftMargin = 5;
            imgTmp.setLayoutParams(paramsPart);
            imgTmp.setScaleType(ImageView.ScaleType.FIT_XY);
            li.addView(imgTmp);
            // The video path is derived by dropping "icon_" and swapping ".png" for ".mp4". For
            // example, folder/animation/icon_animation_snow.png becomes
            // folder/animation/animation_snow.mp4, while "0" passes through unchanged. Both
            // replacements apply to the whole path, not only to the file name.
            String efvideo = url.replace("icon_", "").replace(".png", ".mp4");
            items.add(new backgrounds(imgTmp, efvideo));
            imgTmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < items.size(); i++) {
                        if (v == items.get(i).im) {
                            if(items.get(i).path.equals("0")){
                                frameView.setImageBitmap(null);
                                effectPath = null;
                                initVideo();
                            }else {
                                Log.d("MATCH", "At" + i + "   " + items.get(i).path);
                                effectPath = items.get(i).path;
                                initVideo();
                            }
                            break;
                           
                        }
                    }
                }
            });

        } catch (Exception w) {
            w.printStackTrace();
        }
    
    }
    
    /**
     * Adds one sticker thumbnail. Each tap decodes the file through BitmapLoader. If that yields a
     * bitmap, a new transformable sticker view is added to layout_sticker and made the selected
     * one, so tapping the same thumbnail twice places two stickers. A null bitmap adds nothing.
     */
    public void addSticker(LinearLayout li, String url) {
    
        try {

            ImageView imgTmp = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
            File f = new File(url);
            Glide.with(this).load(f).into(imgTmp);
            LinearLayout.LayoutParams paramsPart = new LinearLayout.LayoutParams(100, 100);
            paramsPart.gravity = Gravity.CENTER_VERTICAL;
            paramsPart.leftMargin = 5;
            imgTmp.setLayoutParams(paramsPart);
            imgTmp.setScaleType(ImageView.ScaleType.FIT_XY);
            li.addView(imgTmp);
            items.add(new backgrounds(imgTmp, url));
            imgTmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < items.size(); i++) {
                        if (v == items.get(i).im) {
                            Bitmap stickerBitmap = BitmapLoader.loadBitmapFromFile(items.get(i).path, 0, 0);
                            if (stickerBitmap != null) {
                                View_Sticker_With_Transform new_sticker = new View_Sticker_With_Transform(VideoEditorActivity.this);
                                new_sticker.setImageBitmap(stickerBitmap);
                                new_sticker.setOnSelectedStickerChangedListener(listener_stickerChanged);
                                new_sticker.invalidate();
                                layout_sticker.addView(new_sticker);
                                new_sticker.bringToFront();
                                layout_sticker.invalidate();
                                if (selectedSticker != null)
                                    selectedSticker.setSelectedState(false);

                                selectedSticker = new_sticker;
                                selectedSticker.setSelectedState(true);
                            }
                            break;
                           
                        }
                    }
                }
            });

        } catch (Exception w) {
            w.printStackTrace();
        }
    
    }

    /**
     * Adds one theme thumbnail. A tap only updates selectedFrame and the overlay shown in
     * frameView. The preview video is not rebuilt, so the new frame reaches AIO at the next
     * initVideo call or at Save.
     */
    public void addTheme(LinearLayout li, String url) {
    
        try {

            ImageView imgTmp = Util.createImageView(this, 0, 0, (int) (heightScreen * 0.09), (int) (heightScreen * 0.09));
            if (url.equals("0")) {
                imgTmp.setImageResource(R.drawable.icon_none);
            } else {
                File f = new File(url);
                Glide.with(this).load(f).into(imgTmp);
            }
            LinearLayout.LayoutParams paramsPart = new LinearLayout.LayoutParams(100, 100);
            paramsPart.gravity = Gravity.CENTER_VERTICAL;
            paramsPart.leftMargin = 5;
            imgTmp.setLayoutParams(paramsPart);
            imgTmp.setScaleType(ImageView.ScaleType.FIT_XY);
            li.addView(imgTmp);
            items.add(new backgrounds(imgTmp, url));
            imgTmp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < items.size(); i++) {
                        if (v == items.get(i).im) {
                            // The "none" entry clears the overlay view and puts selectedFrame
                            // back to the see-through default.
                            if(items.get(i).path.equals("0")){
                                frameView.setImageBitmap(null);
                                selectedFrame = folder + "/frames/null.png";

                            }else {
                                Log.d("MATCH", "At" + i + "   " + items.get(i).path);
                                selectedFrame = items.get(i).path;
                                File f = new File(items.get(i).path);
                                Glide.with(VideoEditorActivity.this).load(f).into(frameView);
                                Log.d("Sel", selectedFrame);
                            }
                            break;
                           
                        }
                    }
                }
            });

        } catch (Exception w) {
            w.printStackTrace();
        }
    
    }

    /**
     * Returns a path at the root of external storage named after the current time in ms with an
     * .mp4 suffix; no file is created.
     */
    public String curv() {
        return Environment.getExternalStorageDirectory().getPath().toString() + "/" + System.currentTimeMillis() + ".mp4";
    }
    
    /**
     * Cancels any pending tick on the current Handler before replacing it, so repeated calls leave
     * a single tick loop. The first tick runs DUR ms later.
     */
    public void updateProgressBar() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mUpdateTimeTask);
        }
        mHandler = new Handler();
        mHandler.postDelayed(mUpdateTimeTask, DUR);
    }

    /**
     * Polls previewPlayer every DUR ms (100) and copies its position, in ms, to the seek bar and
     * the label. It reposts itself only while updateSeek is true, so a pause ends the loop after one
     * more tick. If previewPlayer is null the exception also ends the loop, because the repost is
     * never reached.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            try {
                long currentDuration = previewPlayer.getCurrentPosition();
                tvCurPos.setText(utils.milliSecondsToTimer(currentDuration));
                seek.setProgress((int) currentDuration);
                if (updateSeek) {
                    mHandler.postDelayed(this, DUR);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        
        }
    };
    
    /**
     * Time formatting helpers for the seek bar labels.
     */
    public class Utilities {

        
        /**
         * Formats ms as [h:]m:ss, with only the seconds zero-padded. 65,000 ms gives "1:05".
         * 3,725,000 ms gives 1 hour with a remainder of 125,000, which splits into 2 minutes and 5
         * seconds, so the result is "1:2:05". Anything under 1000 ms gives "0:00".
         */
        public String milliSecondsToTimer(long milliseconds) {
            String finalTimerString = "";
            String secondsString = "";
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

        /**
         * Truncates both values to whole seconds before dividing, so 1,500 of 4,000 ms counts as 1
         * of 4 and returns 25. When totalDuration is under 1000 the divisor is 0. Then 0/0 gives
         * NaN, which intValue turns into 0, and any larger numerator gives Infinity, which becomes
         * Integer.MAX_VALUE.
         */
        public int getProgressPercentage(long currentDuration, long totalDuration) {
            Double percentage = (double) 0;
            long currentSeconds = (int) (currentDuration / 1000);
            long totalSeconds = (int) (totalDuration / 1000);
            percentage = (((double) currentSeconds) / totalSeconds) * 100;

            return percentage.intValue();
        }
    }
/**
 * Pairs a thumbnail view with the path it stands for. Lookups compare im by identity, and the path
 * "0" marks the "none" entry.
 */
class backgrounds{
        public String path;
        public ImageView im;
        public backgrounds(ImageView thumb,String p){
            this.im=thumb;
            this.path=p;
        }
    }

    /**
     * Confirms leaving the editor. "yes" opens PhotoSelectorActivity and finishes this activity;
     * "No" has an empty handler, so the dialog just closes.
     */
    public void showExitDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage("Are you sure. you wanted to exit !");
        alertDialogBuilder.setPositiveButton("yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent mIntent = new Intent(VideoEditorActivity.this, PhotoSelectorActivity.class);
                        startActivity(mIntent);
                        finish();
                    }
                });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
   /**
    * The back key goes through the same confirmation as the back icon instead of finishing
    * straight away.
    */
   @Override
   public void onBackPressed()
    {
        showExitDialog();
    }

}
