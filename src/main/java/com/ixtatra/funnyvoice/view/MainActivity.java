/*
 * Home screen that previews the three most recent audio entries in a list, links to the record,
 * text-to-speech, import and see-all screens, and pauses or resumes preview playback as the
 * lifecycle and audio focus change. One MediaPlayer is created in setUp and shared with
 * PreviewAudioAdapter, so the activity and the adapter drive the same player, and the activity
 * keeps the adapter's paused flag in step with it. Reading the list needs READ_EXTERNAL_STORAGE;
 * without it setUp asks for the permission, and the list is filled only after a grant. Flags set
 * by the click handlers, onPause and the focus callback decide what onResume and later focus
 * changes do.
 */
package com.ixtatra.funnyvoice.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.adapters.PreviewAudioAdapter;
import com.ixtatra.funnyvoice.common.BaseActivity;
import com.ixtatra.funnyvoice.dialogs.DialogConfirmPermission;
import com.ixtatra.funnyvoice.dialogs.DialogRate;
import com.ixtatra.funnyvoice.utils.CommonUtils;

/**
 * Listens for audio focus changes, through AudioFocusRequest on Android O and later and through
 * the older requestAudioFocus call below that.
 */
public class MainActivity extends BaseActivity implements AudioManager.OnAudioFocusChangeListener {

    @BindView(R.id.rcv_audio)
    RecyclerView rcvAudio;
    @BindView(R.id.tv_see_all)
    TextView textViewSeeAll;
    @BindView(R.id.group_empty)
    Group groupEmpty;
    @BindView(R.id.iv_record)
    ImageView ivRecord;
    @BindView(R.id.iv_text_to_speech)
    ImageView ivTextToSpeech;
    @BindView(R.id.iv_import_audio)
    ImageView ivImportAudio;
    private PreviewAudioAdapter previewAudioAdapter;
    /**
     * Set when setUp has to ask for storage permission, so the onResume that comes straight after
     * setUp returns early instead of reading data or resuming playback; focus is still requested
     * before that return.
     */
    private boolean isFirstResumeFromRequestPermission = false;
    private AudioFocusRequest audioFocusRequest;
    private MediaPlayer mediaPlayer;
    /**
     * Set by onPause only when it paused a playing preview; the next onResume restarts the player
     * and clears it.
     */
    private boolean resumeLater = false;
    /**
     * Set by each navigation click so that the following onPause resets the adapter's playing row
     * instead of marking playback for resume.
     */
    private boolean notContinueLater;
    /**
     * Blocks a second see-all tap for 500 ms.
     */
    private boolean isClickingSeeAll = false;
    /**
     * Holds the outcome of the latest focus request or abandon call.
     */
    private boolean mAudioFocusGranted;
    /**
     * True only while playback is paused because focus was lost; a focus gain then restarts it,
     * and onPause clears it.
     */
    private boolean resumeWhenGainAudioFocused;
    /**
     * Bound to the looper of the thread that creates the activity; it carries the delayed rate
     * dialog so onDestroy can cancel it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this instance is not the root of its task, it closes itself.
        if (!isTaskRoot()) {
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void setUp() {
        mediaPlayer = new MediaPlayer();
        // Set before any data source, since the stream type must be chosen before the player is
        // prepared.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The adapter gets this same player, so any playback it starts is what onPause, onResume
        // and focus changes pause and restart.
        previewAudioAdapter = new PreviewAudioAdapter(this, mediaPlayer);
        rcvAudio.setAdapter(previewAudioAdapter);
        rcvAudio.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        textViewSeeAll.setPaintFlags(textViewSeeAll.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // With the permission already held, the list loads at once and the rate prompt may be
        // scheduled; without it, a request or an explanation path is taken.
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            readData();
            // getExtras returns null when the starting intent has no extras; the
            // NullPointerException from b.getBoolean is then caught and the rate check is skipped.
            try {
                Bundle b = getIntent().getExtras();
                boolean isShow = b.getBoolean("showRate", false);
                SharedPreferences sharedPreferences = getSharedPreferences("FUNNY_VOICE", Context.MODE_PRIVATE);
                boolean isClickedRate = sharedPreferences.getBoolean("RATE", false);
                if (isShow && !isClickedRate) {
                    // Shown 3.5 s later, only when the caller passed showRate and the "RATE"
                    // preference is not set. onDestroy drops it if the screen goes first.
                    handler.postDelayed(() -> new DialogRate(MainActivity.this).show(), 3500);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            isFirstResumeFromRequestPermission = true;
            // When the user has denied the permission before, an explanation dialog offers the app
            // settings page; otherwise the system permission prompt is shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                DialogConfirmPermission.newInstance(getString(R.string.msg_request_read), new DialogConfirmPermission.OnActionListener() {
                    @Override
                    public void onClickYes() {
                        // Opens this package's details page in system settings, where storage
                        // access can be granted by hand; readData picks up the grant in a later
                        // onResume.
                        Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.ixtatra.funnyvoice"));
                        startActivity(appSettingsIntent);
                    }

                    @Override
                    public void onClickNo() {
                        // Declining closes the screen, since the list cannot be read without the
                        // permission.
                        finish();
                    }
                }).show(getSupportFragmentManager(), null);
            } else {
                // Request code 10 is the one onRequestPermissionsResult handles.
                requestPermissionsSafely(new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 10);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested on every resume and abandoned in onPause, so the listener is active
        // only while this screen is in front.
        registerAudioFocusChange();
        if (isFirstResumeFromRequestPermission) {
            isFirstResumeFromRequestPermission = false;
            return;
        }
        // Reloads on each resume so items made in the other screens show up on return.
        if (hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            readData();
        }
        try {
            // Restarts only playback that onPause paused; an IllegalStateException from a player
            // that cannot start in its current state is swallowed.
            if (mediaPlayer != null && resumeLater) {
                resumeLater = false;
                mediaPlayer.start();
                previewAudioAdapter.setPaused(false);
            }
        } catch (IllegalStateException ignored) {
        }
    }

    private void readData() {
        // The work runs once the main queue has no pending messages, after the current layout and
        // resume work; returning false removes the handler after a single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                // Example: when the fetch of up to 3 items returns none, the list is hidden and
                // the empty group is shown; one or more items do the reverse.
                previewAudioAdapter.set(CommonUtils.getTopAudioList(MainActivity.this, 3));
                if (previewAudioAdapter.getItemCount() > 0) {
                    rcvAudio.setVisibility(View.VISIBLE);
                    groupEmpty.setVisibility(View.GONE);
                } else {
                    rcvAudio.setVisibility(View.GONE);
                    groupEmpty.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    @OnClick(R.id.iv_record)
    void onClickRecord() {
        // Marks the coming pause as navigation, so onPause clears the playing row rather than
        // pausing for a resume.
        notContinueLater = true;
        startActivity(RecordActivity.getStartIntent(this));
    }

    @OnClick(R.id.iv_text_to_speech)
    void onClickTextToSpeech() {
        notContinueLater = true;
        startActivity(TextToSpeechActivity.getStartIntent(this));
    }

    @OnClick(R.id.iv_import_audio)
    void onClickImportAudio() {
        notContinueLater = true;
        startActivity(ImportAudioActivity.getStartIntent(this));
    }

    @OnClick(R.id.tv_see_all)
    void onClickSeeAll() {
        if (isClickingSeeAll) {
            return;
        }
        isClickingSeeAll = true;
        // The flag is reset by a message posted on the view 500 ms later, so a double tap opens
        // MyAudioActivity once.
        textViewSeeAll.postDelayed(() -> isClickingSeeAll = false, 500);
        notContinueLater = true;
        startActivity(MyAudioActivity.getStartIntent(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10: {
                // An empty grantResults, as when the request is cancelled, counts as denied and
                // gets the same settings dialog.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    readData();
                } else {
                    DialogConfirmPermission.newInstance(getString(R.string.msg_request_read), new DialogConfirmPermission.OnActionListener() {
                        @Override
                        public void onClickYes() {
                            Intent appSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.ixtatra.funnyvoice"));
                            startActivity(appSettingsIntent);
                        }

                        @Override
                        public void onClickNo() {
                            finish();
                        }
                    }).show(getSupportFragmentManager(), null);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that a focus gain arriving after the screen is left does not restart playback
        // in the background.
        resumeWhenGainAudioFocused = false;
        unregisterAudioFocusChange();
        // After a navigation click, the adapter forgets the playing row and every row redraws;
        // otherwise a playing preview is paused and flagged for onResume.
        if (notContinueLater) {
            notContinueLater = false;
            previewAudioAdapter.setCurrentPlayingPos(-1);
            previewAudioAdapter.notifyDataSetChanged();
        } else {
            try {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    resumeLater = true;
                    previewAudioAdapter.setPaused(true);
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException ignored) {
            }
        }
    }

    private void registerAudioFocusChange() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int res;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Built once and reused, so unregisterAudioFocusChange abandons the same request
            // object that was used to ask for focus.
            if (audioFocusRequest == null) {
                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setOnAudioFocusChangeListener(this)
                        .build();
            }
            res = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            // noinspection deprecation
            res = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        // Any result other than granted or failed leaves the flag as it was.
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocusGranted = true;
        } else if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mAudioFocusGranted = false;
        }
    }

    private void unregisterAudioFocusChange() {
        AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int res;
        // On O and later the request object exists here once registerAudioFocusChange has run;
        // otherwise the older listener-based call is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && audioFocusRequest != null) {
            res = myAudioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            // noinspection deprecation
            res = myAudioManager.abandonAudioFocus(this);
        }
        if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            mAudioFocusGranted = false;
        } else if (res == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            mAudioFocusGranted = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending rate dialog post so it cannot appear over a finished activity.
        handler.removeCallbacksAndMessages(null);
        // The player is shared with the adapter, and after release neither of them may use it.
        if (mediaPlayer != null) mediaPlayer.release();
    }

    @Override
    public void onAudioFocusChange(int focus) {
        if (mediaPlayer == null) {
            return;
        }
        Log.d("FOCUS_AUDIO_CHANGE", focus + "");
        switch (focus) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Restarts only playback that a focus loss paused, not playback that was already
                // stopped.
                if (resumeWhenGainAudioFocused) {
                    try {
                        resumeWhenGainAudioFocused = false;
                        // Adapter updates go through runOnUiThread so they reach the UI thread
                        // whatever thread delivers the callback.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                previewAudioAdapter.setPaused(false);
                            }
                        });
                        mediaPlayer.start();
                    } catch (IllegalStateException ignored) {
                    }
                }
                break;
            // Permanent, transient and duckable losses are all handled by pausing; volume ducking
            // is not used.
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                try {
                    if (mediaPlayer.isPlaying()) {
                        resumeWhenGainAudioFocused = true;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                previewAudioAdapter.setPaused(true);
                            }
                        });
                        mediaPlayer.pause();
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
