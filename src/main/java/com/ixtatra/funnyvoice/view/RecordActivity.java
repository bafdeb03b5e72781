/*
 * Runs a voice recorder screen that first secures microphone and storage permissions, then moves
 * through idle, running, paused and resumed states via changeToState, which drives the
 * AudioRecording helper and the button states. The listener built in startRecording creates the
 * output file, feeds amplitudes to the visualizer and, when the recorder stops with callbacks,
 * either deletes the file or registers it with the media store, opens the effect screen if
 * isGoToEffect is set, and finishes. Time is tracked twice: a one-second Timer counts ticks for
 * the on-screen clock, while startTime and duration add up wall-clock milliseconds across running
 * spans for the saved DURATION column. Restart, back and destroy all stop the recorder and then
 * keep or discard the file.
 */
package com.ixtatra.funnyvoice.view;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixtatra.audiorecordingsdk.AudioChunk;
import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.common.BaseActivity;
import com.ixtatra.funnyvoice.custom.VisualizerView;
import com.ixtatra.funnyvoice.dialogs.DialogConfirmPermission;
import com.ixtatra.funnyvoice.dialogs.DialogConfirmRecord;
import com.ixtatra.funnyvoice.utils.AudioRecording;
import com.ixtatra.funnyvoice.utils.CommonUtils;
import com.ixtatra.funnyvoice.utils.MemoryUtils;
import com.ixtatra.funnyvoice.utils.OnAudioRecordListener;
import com.ixtatra.funnyvoice.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class RecordActivity extends BaseActivity {

    /**
     * Period of the clock timer in milliseconds; each tick adds one to timeEllased, and
     * timeEllased * TIME_DELAY is the time shown.
     */
    private static final long TIME_DELAY = 1000;
    /**
     * RUNNING and RESUME both mean audio is being captured, so every timing check treats them
     * alike; only PAUSE leaves the recorder open but idle.
     */
    public static final int STATE_RECORD_IDLE = 0;
    public static final int STATE_RECORD_RUNNING = 1;
    public static final int STATE_PAUSE = 2;
    private static final int STATE_RESUME = 3;
    /**
     * These codes let onRequestPermissionsResult tell the two permission requests apart.
     */
    private static final int REQUEST_CODE_PERMISSION_WRITE_STORAGE = 11;
    private static final int REQUEST_CODE_PERMISSION_RECORD_AUDIO = 12;

    @BindView(R.id.iv_record) ImageView ivRecord;
    @BindView(R.id.iv_pause_play) ImageView ivPausePlay;
    @BindView(R.id.iv_restart) ImageView ivRestart;
    @BindView(R.id.visualizer) VisualizerView visualizerView;
    @BindView(R.id.tv_time) TextView textviewTime;

    /**
     * Created in setUp or lazily in startRecordAudio and set back to null by both stop methods, so
     * null means no recording is open.
     */
    AudioRecording recorder = null;
    private File outFileAudio;
    /**
     * Set last in changeToState, after that method's side effects have run.
     */
    private int state = STATE_RECORD_IDLE;
    Timer timer;
    private TimerTask timerTask;
    /**
     * Clock ticks counted while not paused; reset when a timer starts and when a restart begins a
     * new take.
     */
    int timeEllased;
    /**
     * Read by the timer thread to skip ticks, and by onClickPausePlay to choose between pausing
     * and resuming.
     */
    boolean pauseRecord = false;
    /**
     * Read in onAudioRecordStopped: true saves the file and finishes, false deletes the file.
     */
    private boolean enableSaveFile = true;
    /**
     * Wall-clock millisecond at which the current running span began; reset on every start and
     * resume.
     */
    private long startTime;
    /**
     * Running time in milliseconds summed by increaseTimeCount; written to the media row and reset
     * to 0 by saveAudioInfo.
     */
    private long duration;
    /**
     * Set only when the record button stops a take, so a later stop callback also opens the effect
     * screen.
     */
    private boolean isGoToEffect = false;
    /**
     * Marks a pause made by onPause, so onResume only resumes recordings it paused itself and
     * leaves user pauses alone.
     */
    private boolean isResumeLater = false;

    public static Intent getStartIntent(@NonNull Context c) {
        return new Intent(c, RecordActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    protected void setUp() {
        // All buttons start disabled; only record is re-enabled, and only once both permissions
        // are held.
        ivRestart.setEnabled(false);
        ivPausePlay.setEnabled(false);
        ivRecord.setEnabled(false);
        // Microphone is checked before storage. A granted request re-enters setUp, so the chain
        // goes on to the next permission.
        if(hasPermission(Manifest.permission.RECORD_AUDIO)){
            if(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                recorder = new AudioRecording();
                ivRecord.setEnabled(true);
            }
            else if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                // The dialog's yes opens this app's details page in system settings; no closes the
                // screen.
                DialogConfirmPermission.newInstance(getString(R.string.msg_request_write),
                        new DialogConfirmPermission.OnActionListener() {
                            @Override
                            public void onClickYes() {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.ixtatra.funnyvoice"));
                                startActivity(intent);
                            }

                            @Override
                            public void onClickNo() {
                                finish();
                            }
                        }).show(getSupportFragmentManager(), null);
            }
            else {
                requestPermissionsSafely(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_PERMISSION_WRITE_STORAGE);
            }

        }else if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)){
            DialogConfirmPermission.newInstance(getString(R.string.msg_request_record),
                    new DialogConfirmPermission.OnActionListener() {
                        @Override
                        public void onClickYes() {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.ixtatra.funnyvoice"));
                            startActivity(intent);
                        }

                        @Override
                        public void onClickNo() {
                            finish();
                        }
                    }).show(getSupportFragmentManager(), null);
        }else {
            requestPermissionsSafely(new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_CODE_PERMISSION_RECORD_AUDIO);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With pauseRecord true, onClickPausePlay takes its resume branch: a recording paused by
        // onPause while running returns to RESUME here.
        if (state == STATE_PAUSE && isResumeLater) {
            onClickPausePlay();
            isResumeLater = false;
        }
    }

    @OnClick(R.id.iv_close)
    void onClickClose() {
        onBackPressed();
    }

    @OnClick(R.id.iv_record)
    void onClickRecord() {
        // From idle this starts a take. From any other state it stops one, adding the open span
        // only if audio is live, since paused time was already counted; e.g. 3000 ms running, a
        // pause, then 2000 ms resumed gives duration 5000.
        if (state == STATE_RECORD_IDLE) {
            if(MemoryUtils.isInsufficientStorageAvailable()) {
                onError(R.string.out_of_memory);
                return;
            }
            startTime = new Date().getTime();
            changeToState(STATE_RECORD_RUNNING);
        } else {
            if (state == STATE_RECORD_RUNNING || state == STATE_RESUME) {
                increaseTimeCount();
            }
            enableSaveFile = true;
            // Moving to IDLE sets isGoToEffect and stops with callbacks, so onAudioRecordStopped
            // saves the file, opens effects and finishes.
            changeToState(STATE_RECORD_IDLE);
        }
    }

    @OnClick(R.id.iv_pause_play)
    void onClickPausePlay() {
        // Branches on pauseRecord rather than state, so it works from RUNNING, RESUME and PAUSE
        // alike.
        if (!pauseRecord) {
            if (state == STATE_RECORD_RUNNING || state == STATE_RESUME) {
                increaseTimeCount();
            }
            changeToState(STATE_PAUSE);
        } else {
            startTime = new Date().getTime();
            changeToState(STATE_RESUME);
        }
    }

    @OnClick(R.id.iv_restart)
    void onClickRestart() {
        // Does nothing with no open recording.
        if (state == STATE_RECORD_IDLE || recorder == null) {
            return;
        }

        if (state == STATE_RECORD_RUNNING || state == STATE_RESUME) {
            increaseTimeCount();
        }

        recorder.pauseRecord();
        changeToState(STATE_PAUSE);
        new DialogConfirmRecord.Builder()
                .setTitle(getString(R.string.save_record))
                .setLogoId(R.drawable.ic_save_record)
                .setMessage(getString(R.string.refresh_message))
                .setActionListener(new DialogConfirmRecord.OnActionListener() {
                    @Override
                    public void onClickCancel() {
                        // Discard: stopping without callbacks keeps onAudioRecordStopped from
                        // saving and finishing, so the screen stays and a fresh take starts with
                        // the clock and duration at zero.
                        enableSaveFile = false;
                        timeEllased = 0;
                        stopRecordAudioWithoutCB();
                        if (outFileAudio != null && outFileAudio.exists()) {
                            outFileAudio.delete();
                        }
                        startTime = new Date().getTime();
                        duration = 0;
                        changeToState(STATE_RECORD_RUNNING);
                    }

                    @Override
                    public void onClickSave() {
                        enableSaveFile = true;
                        // Keep: the recorder is stopped before saveAudioInfo reads the file
                        // length; a new take then begins in a new file.
                        stopRecordAudioWithoutCB();
                        timeEllased = 0;
                        saveAudioInfo();
                        startTime = new Date().getTime();
                        duration = 0;
                        changeToState(STATE_RECORD_RUNNING);
                    }
                })
                .build()
                .show(getSupportFragmentManager(), null);
    }

    /**
     * Callers invoke this only while audio is live, so pauses are never counted; startTime must be
     * reset on each start or resume or the span would be counted twice.
     */
    private void increaseTimeCount() {
        long endTime = new Date().getTime();
        duration += (endTime - startTime);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == REQUEST_CODE_PERMISSION_RECORD_AUDIO) {
            // An empty grantResults counts as a denial and shows the settings dialog again.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                setUp();
            }else {
                DialogConfirmPermission.newInstance(getString(R.string.msg_request_record),
                        new DialogConfirmPermission.OnActionListener() {
                            @Override
                            public void onClickYes() {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.ixtatra.funnyvoice"));
                                startActivity(intent);
                            }

                            @Override
                            public void onClickNo() {
                                finish();
                            }
                        }).show(getSupportFragmentManager(), null);
            }
        }else if(requestCode == REQUEST_CODE_PERMISSION_WRITE_STORAGE){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                setUp();
            }else {
                DialogConfirmPermission.newInstance(getString(R.string.msg_request_write),
                        new DialogConfirmPermission.OnActionListener() {
                            @Override
                            public void onClickYes() {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.ixtatra.funnyvoice"));
                                startActivity(intent);
                            }

                            @Override
                            public void onClickNo() {
                                finish();
                            }
                        }).show(getSupportFragmentManager(), null);
            }
        }
    }

    /**
     * An unknown value runs no case but still overwrites state.
     */
    public void changeToState(int newState) {
        switch(newState) {
            case STATE_PAUSE:
                pauseRecord = true;
                if (recorder != null) {
                    recorder.pauseRecord();
                }
                ivRestart.setEnabled(true);
                ivPausePlay.setSelected(true);
                ivRecord.setSelected(true);
                break;

            case STATE_RESUME:
                pauseRecord = false;
                if (recorder != null) {
                    recorder.resumeRecord();
                }
                ivRestart.setEnabled(true);
                ivPausePlay.setSelected(false);
                ivRecord.setSelected(true);
                break;

            case STATE_RECORD_IDLE:
                isGoToEffect = true;
                stopRecordAudio();
                pauseRecord = false;
                break;
            // Buttons are enabled later, in onAudioStartRecord, only once the output file exists.
            case STATE_RECORD_RUNNING:
                pauseRecord = false;

                startRecording();
                break;
        }
        state = newState;
    }

    public void startRecording() {
        startRecordAudio(new OnAudioRecordListener() {

            // Minimum gap between visualizer points; currentStartTime of 0 marks that no chunk has
            // been drawn yet in this take.
            private static final long TIME_DELAY_DRAW = 60;
            private long currentStartTime = 0;

            // Returns the file the recorder should write, or null after stopping the recorder. A
            // null comes from a parent folder that cannot be made, createNewFile returning false,
            // an IOException (which falls through to the stop below), or a path that already
            // exists, which skips creation entirely.
            @Override
            public File onAudioStartRecord() {
                currentStartTime = 0;
                visualizerView.clear();
                visualizerView.invalidate();

                String fileName = CommonUtils.getNewRecordFilePath();
                outFileAudio = new File(fileName);
                outFileAudio.setReadable(true);
                outFileAudio.setWritable(true);

                if (!outFileAudio.exists()) {
                    boolean accessFileSuccess = outFileAudio.getParentFile().exists() || outFileAudio.getParentFile().mkdirs();
                    if (!accessFileSuccess) {
                        outFileAudio = null;
                        stopRecordAudio();
                        onError("Cannot create folders to save audio. Please try again");
                        return null;
                    }

                    try {
                        if (outFileAudio.createNewFile()) {
                            ivRestart.setEnabled(true);
                            ivPausePlay.setEnabled(true);
                            ivPausePlay.setSelected(false);
                            ivRecord.setSelected(true);
                            textviewTime.setEnabled(true);
                            startTimerRecord();
                            return outFileAudio;
                        } else {
                            outFileAudio = null;
                            stopRecordAudio();
                            onError("Cannot create file to save audio. Please try again");
                            return null;
                        }
                    } catch (IOException e) {
                        outFileAudio = null;
                        onError("Error: " + e.getLocalizedMessage() + ". Please try again");
                    }
                }

                stopRecordAudio();
                return null;
            }

            // Reached only through stopRecordAudio; the WithoutCB variant bypasses it.
            @Override
            public void onAudioRecordStopped() {
                ivRestart.setEnabled(false);
                ivPausePlay.setEnabled(false);
                ivRecord.setSelected(false);
                textviewTime.setEnabled(false);

                if(enableSaveFile) {
                    finishRecordAudio();

                } else if (outFileAudio != null && outFileAudio.exists()) {
                    outFileAudio.delete();
                }
            }

            @Override
            public void onAudioRecordRunning(AudioChunk chunk) {
                long milis = System.currentTimeMillis();
                // On the first chunk currentStartTime is 0, so elapsedTime is the whole clock
                // value and the chunk is drawn. After that, a chunk 40 ms later is skipped and one
                // 65 ms later is drawn.
                long elapsedTime = milis - currentStartTime;
                if (currentStartTime == 0) {
                    currentStartTime = System.currentTimeMillis();
                }
                if (elapsedTime >= TIME_DELAY_DRAW) {
                    currentStartTime = System.currentTimeMillis();
                    float amp = chunk.maxAmplitude();
                    // Negative amplitudes are not drawn.
                    if(amp >= 0)
                        visualizerView.addAmplitude(amp);
                }
            }

            @Override
            public void onAudioRecordResumed() {
                // These two callbacks keep pauseRecord in line with the recorder's own pause and
                // resume reports.
                pauseRecord = false;
            }

            @Override
            public void onAudioRecordPaused() {
                pauseRecord = true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only idle leaves at once; otherwise the take is paused and the user picks save or
        // discard.
        if (state == STATE_RECORD_IDLE) {
            super.onBackPressed();
            return;
        }

        if (state == STATE_RECORD_RUNNING || state == STATE_RESUME) {
            increaseTimeCount();
        }
        changeToState(STATE_PAUSE);
        new DialogConfirmRecord.Builder()
                .setTitle(getString(R.string.save_record))
                .setLogoId(R.drawable.ic_save_record)
                .setMessage(getString(R.string.save_before_quit_message))
                .setActionListener(new DialogConfirmRecord.OnActionListener() {
                                       @Override
                                       public void onClickCancel() {
                                           // Both choices stop with callbacks, so
                                           // onAudioRecordStopped deletes or saves; the effect
                                           // screen opens only if isGoToEffect was set earlier.
                                           enableSaveFile = false;
                                           stopRecordAudio();
                                           finish();
                                       }

                                       @Override
                                       public void onClickSave() {
                                           enableSaveFile = true;
                                           stopRecordAudio();
                                           finish();
                                       }
                                   }
                )
                .build()
                .show(getSupportFragmentManager(), null);
    }

    @Override
    protected void onDestroy() {
        // A recording still open when the screen goes is stopped, which releases the microphone
        // and completes the file, and is kept as a save keeps it.
        if (recorder != null && recorder.isRecording()) {
            // Stopping without callbacks keeps the stop listener from finishing the activity or
            // launching effects while it is being destroyed.
            stopRecordAudioWithoutCB();
            saveAudioInfo();
        }
        super.onDestroy();
        // Guarded because the binding's unbind sets this field to null.
        if(visualizerView != null) visualizerView.clear();
    }

    private void startTimerRecord() {
        // Cancels any earlier timer first so two timers never count at once.
        stopTimerRecord();
        timeEllased = 0;
        timer = new Timer();
        timerTask = new TimerTask() {
            public void run() {
                // A null recorder counts as recording; only an explicit pause or a stopped
                // recorder freezes the clock.
                boolean isRecording = !pauseRecord && (recorder == null || recorder.isRecording());
                if (!isRecording) {
                    return;
                }
                timeEllased++;

                if (textviewTime != null) {
                    // run executes on the timer thread, so the text update is posted to the view's
                    // thread.
                    textviewTime.post(() -> {
                        String strTime = Utils.miliSecondsToTimeString(timeEllased * TIME_DELAY);
                        if (textviewTime != null) {
                            textviewTime.setText(strTime);
                        }
                    });
                } else if (timer != null) {
                    timer.cancel();
                }
            }
        };
        // Zero initial delay: the first tick fires at once and shows 1 × 1000 ms.
        timer.schedule(timerTask, 0, TIME_DELAY);
    }

    private void stopTimerRecord() {
        if(timer != null) {
            // The Timer object is not nulled; startTimerRecord replaces it.
            timer.purge();
            timer.cancel();
        }
        if(timerTask != null) {
            timerTask.cancel();
        }
    }

    public void startRecordAudio(@Nullable OnAudioRecordListener listener) {
        // A second start while recording is ignored. The listener is set before starting so
        // onAudioStartRecord can supply the file.
        if (recorder != null && recorder.isRecording()) {
            return;
        }
        if (recorder == null) {
            recorder = new AudioRecording();
        }
        recorder.setOnAudioRecordListener(listener);
        recorder.startRecording();
    }

    public void stopRecordAudio() {
        stopTimerRecord();
        if (recorder != null) {
            recorder.stopRecording();
        }

        // The recorder is dropped after each stop; the next take gets a new one.
        recorder = null;
        visualizerView.clear();
        visualizerView.invalidate();
    }

    /**
     * Same teardown as stopRecordAudio, but the recorder's stop callback is not invoked.
     */
    public void stopRecordAudioWithoutCB() {
        stopTimerRecord();
        if (recorder != null) {
            recorder.stopRecordingWithoutCB();
        }

        recorder = null;
        visualizerView.clear();
        visualizerView.invalidate();
    }

    private void finishRecordAudio() {
        // Any exception, such as a null outFileAudio when effects are due, ends the method without
        // finishing the activity.
        try {
            saveAudioInfo();

            if (isGoToEffect) {
                startActivity(SelectEffectActivity.getStartIntent(this, outFileAudio.getAbsolutePath()));
            }
            finish();
        } catch (Exception e) {
        }
    }

    private void saveAudioInfo() {
        try {
            // Builds a media row from the file's name, path, size and the accumulated duration,
            // inserts it under the content URI for that path, and asks the scanner to index the
            // file. A failure skips everything, including the duration reset.
            long size = outFileAudio.length();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.AudioColumns.TITLE, outFileAudio.getName());
            values.put(MediaStore.Audio.AudioColumns.DATA, outFileAudio.getAbsolutePath());
            values.put(MediaStore.Audio.AudioColumns.SIZE, size);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/wav");
            values.put(MediaStore.Audio.AudioColumns.ARTIST, getString(R.string.app_name));
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, true);
            values.put(MediaStore.Audio.AudioColumns.DURATION, duration);

            Uri base = MediaStore.Audio.Media.getContentUriForPath(outFileAudio.getAbsolutePath());
            getContentResolver().insert(base, values);
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outFileAudio)));
            duration = 0;
        } catch (Exception e){

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause a running recording while in background; onResume continues it
        if (state == STATE_RECORD_RUNNING || state == STATE_RESUME) {
            // Set before pausing so the later onResume knows this pause came from the lifecycle.
            isResumeLater = true;
            onClickPausePlay();
        }
    }
}
