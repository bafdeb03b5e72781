/*
 * The span lives in startMs and endMs, and the markers, the player and the save all read it. setUp
 * loads the waveform and sets the span to the whole file. showSpan maps the span to marker pixels
 * and time labels, and markerReleased maps a dropped marker back to milliseconds. preparePlayer
 * builds the MediaPlayer only on the first play, rewind or forward. While it plays, the checkEnd
 * runnable polls its position on the main handler so it stops at endMs. clickNext turns the span
 * into a frame range of the source WAV and writes those samples to a new file. setUp reads
 * filePath, so handleIntent must have set it first.
 */
package com.ixtatra.funnyvoice.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.common.BaseActivity;
import com.ixtatra.funnyvoice.utils.CommonUtils;
import com.ixtatra.funnyvoice.utils.WavFile;
import com.ixtatra.trimmeraudiosdk.customviews.MarkerView;
import com.ixtatra.trimmeraudiosdk.customviews.WaveformView;

import java.io.File;
import java.io.IOException;

/**
 * Trims one WAV: the user drags the start and end markers along its waveform, plays the span
 * between them, and Next saves that span as a new audio and opens the effect screen with it.
 */
public class AudioTrimActivity extends BaseActivity implements MarkerView.MarkerListener {
    /**
     * Intent extra that getStartIntent writes and handleIntent reads back as filePath.
     */
    private static final String KEY_FILE = "file";
    /**
     * How far rewind and forward move the playback position.
     */
    private static final int SKIP_MS = 1000;
    /**
     * Milliseconds between position checks while playing, so playback can run slightly past endMs
     * before checkPlaybackEnd pauses it.
     */
    private static final long CHECK_END_DELAY = 50;

    @BindView(R.id.audioWaveform) WaveformView audioWaveFormView;
    @BindView(R.id.markerStart) MarkerView markerViewStart;
    @BindView(R.id.markerEnd) MarkerView markerViewEnd;
    @BindView(R.id.imageview_play) ImageView imageViewPlay;
    @BindView(R.id.textview_time_start) TextView textViewTimeStart;
    @BindView(R.id.textview_time_end) TextView textViewTimeEnd;

    private String filePath;
    /**
     * Span bounds in milliseconds of the source: 0 and the file's duration after setUp, with
     * startMs never above endMs after a marker release.
     */
    private int startMs;
    private int endMs;
    /**
     * Null until preparePlayer succeeds and again after releasePlayer, so every use is guarded by
     * a null check or by preparePlayer returning true.
     */
    private MediaPlayer mediaPlayer;
    private final Handler handler = new Handler();
    /**
     * A single Runnable instance, so removeCallbacks can cancel exactly the check that was posted.
     */
    private final Runnable checkEnd = this::checkPlaybackEnd;

    public static Intent getStartIntent(Context context, String filePath) {
        return new Intent(context, AudioTrimActivity.class).putExtra(KEY_FILE, filePath);
    }

    @Override
    protected void handleIntent(Intent intent) {
        filePath = intent.getStringExtra(KEY_FILE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_trim;
    }

    @Override
    protected void setUp() {
        ((TextView) findViewById(R.id.tv_audio_name)).setText(new File(filePath).getName());
        try {
            audioWaveFormView.setSoundFile(new File(filePath));
        } catch (IOException e) {
            // On a file the waveform cannot read, the screen closes, and the return keeps the
            // markers and span from being set up.
            onError(e.getMessage());
            finish();
            return;
        }
        startMs = 0;
        endMs = CommonUtils.getDurationOfFile(filePath);
        markerViewStart.setListener(this);
        markerViewEnd.setListener(this);
        // The waveform's width is known only once it is laid out.
        audioWaveFormView.post(this::showSpan);
    }

    /**
     * Called after layout and after every marker release, so markers snap back to the clamped span
     * values.
     */
    private void showSpan() {
        markerViewStart.setPosition(audioWaveFormView.millisecsToPixels(startMs));
        markerViewEnd.setPosition(audioWaveFormView.millisecsToPixels(endMs));
        textViewTimeStart.setText(CommonUtils.convertMillisecondsToMinForm(startMs));
        textViewTimeEnd.setText(CommonUtils.convertMillisecondsToMinForm(endMs));
    }

    /**
     * The start stays at or before the end. Playback outside the new span goes back to its start.
     */
    @Override
    public void markerReleased(MarkerView marker, float position) {
        // For example, with endMs 3000 and the start marker dropped at a pixel for 4200 ms,
        // startMs becomes 3000 and the span is empty.
        int milliseconds = audioWaveFormView.pixelsToMillisecs(position);
        if (marker == markerViewStart) {
            startMs = Math.min(milliseconds, endMs);
        } else {
            endMs = Math.max(milliseconds, startMs);
        }
        showSpan();
        // Only an existing player is moved. A playing one keeps playing from startMs, and a paused
        // one will start there.
        if (mediaPlayer != null) {
            int current = mediaPlayer.getCurrentPosition();
            if (current < startMs || current >= endMs) {
                mediaPlayer.seekTo(startMs);
            }
        }
    }

    /**
     * Returns true when a player is ready. On failure it frees the half-built player and reports
     * the error, so callers must not touch mediaPlayer when it returns false.
     */
    private boolean preparePlayer() {
        if (mediaPlayer != null) {
            return true;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.seekTo(startMs);
            return true;
        } catch (IOException | RuntimeException e) {
            releasePlayer();
            onError(R.string.cannot_play_audio);
            return false;
        }
    }

    void clickPlayAudio() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausePlayer();
            return;
        }
        if (!preparePlayer()) {
            return;
        }
        // A position inside the span resumes there. For example, with span 1000–4000, a pause at
        // 2500 resumes at 2500, while a position of 4000 restarts at 1000.
        int current = mediaPlayer.getCurrentPosition();
        if (current < startMs || current >= endMs) {
            mediaPlayer.seekTo(startMs);
        }
        mediaPlayer.start();
        imageViewPlay.setSelected(true);
        // Starts the polling loop that checkPlaybackEnd keeps alive by reposting itself.
        handler.post(checkEnd);
    }

    /**
     * Playback that reaches the end of the span stops there and goes back to its start.
     */
    private void checkPlaybackEnd() {
        // The loop ends on its own once the player is gone or paused.
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }
        if (mediaPlayer.getCurrentPosition() >= endMs) {
            pausePlayer();
            // The seek comes after the pause, so the next play starts from the span's start.
            mediaPlayer.seekTo(startMs);
        } else {
            handler.postDelayed(checkEnd, CHECK_END_DELAY);
        }
    }

    private void pausePlayer() {
        handler.removeCallbacks(checkEnd);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        imageViewPlay.setSelected(false);
    }

    void clickRewind() {
        if (preparePlayer()) {
            // Clamped to the span start. For example, with startMs 1000 and the position at 1500,
            // it lands on 1000, not 500.
            mediaPlayer.seekTo(Math.max(startMs, mediaPlayer.getCurrentPosition() - SKIP_MS));
        }
    }

    void clickForward() {
        if (preparePlayer()) {
            // Clamped to endMs. A position equal to endMs makes the next play restart at startMs.
            mediaPlayer.seekTo(Math.min(endMs, mediaPlayer.getCurrentPosition() + SKIP_MS));
        }
    }

    /**
     * Writes the frames from the start to the end marker to a new WAV, registers it and opens the
     * effect screen with it.
     */
    void clickNext() {
        // Stops playback and the polling before the screen is left.
        pausePlayer();
        File source = new File(filePath);
        File trimmed = new File(CommonUtils.getNewFilePath("Trim"));
        try {
            WavFile wav = WavFile.open(source);
            // The cast makes the product long arithmetic. In int, 44100 Hz would overflow past
            // about 48.7 s of offset. For example, 2500 ms at 44100 Hz gives frame 110250.
            long firstFrame = (long) startMs * wav.sampleRate / 1000;
            long lastFrame = (long) endMs * wav.sampleRate / 1000;
            // The frame count is lastFrame minus firstFrame, which is zero when both markers sit
            // at the same time.
            WavFile.write(trimmed, wav.readSamples(source, firstFrame, lastFrame - firstFrame), wav.sampleRate, wav.channels);
        } catch (IOException e) {
            // The partial output is removed, and the return skips registering it and opening the
            // next screen.
            trimmed.delete();
            onError(e.getMessage());
            return;
        }
        // The new file is added to the media store with the span length as its duration, and a
        // scan broadcast is sent for it as well.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, trimmed.getName());
        values.put(MediaStore.MediaColumns.DATA, trimmed.getAbsolutePath());
        values.put(MediaStore.MediaColumns.SIZE, trimmed.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        values.put(MediaStore.Audio.Media.DURATION, endMs - startMs);
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(trimmed.getAbsolutePath());
        getContentResolver().insert(uri, values);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(trimmed)));
        startActivity(SelectEffectActivity.getStartIntent(this, trimmed.getAbsolutePath()));
        // The trimmer closes so Back from the effect screen does not return to it.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and polling but keeps the player, so a later play
        // resumes from its position.
        pausePlayer();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops polling before the player is freed and set to null.
        handler.removeCallbacks(checkEnd);
        releasePlayer();
        super.onDestroy();
    }
}
