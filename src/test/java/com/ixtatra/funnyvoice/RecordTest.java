/*
 * Tests RecordActivity's record, pause, resume, restart, back and teardown flows against a fake
 * microphone. The source installed in startRecordScreen fills each read with the current value of
 * level. Tests change level between phases, so the distinct sample values in the saved WAV show
 * which phases were kept. recording expects exactly one file in the app folder, and the legacy
 * media store captures the path the screen registers.
 */
package com.ixtatra.funnyvoice;

import static com.ixtatra.funnyvoice.TestApp.assertEffectsOpenedFor;
import static com.ixtatra.funnyvoice.TestApp.click;
import static com.ixtatra.funnyvoice.TestApp.dialog;
import static com.ixtatra.funnyvoice.TestApp.grant;
import static com.ixtatra.funnyvoice.TestApp.idle;
import static com.ixtatra.funnyvoice.TestApp.nextStarted;
import static com.ixtatra.funnyvoice.TestApp.samples;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.widget.TextView;

import com.ixtatra.funnyvoice.dialogs.DialogConfirmRecord;
import com.ixtatra.funnyvoice.utils.CommonUtils;
import com.ixtatra.funnyvoice.view.RecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    /**
     * Captures media store inserts, so a test can check that the saved file was registered by its
     * absolute path.
     */
    private TestApp.LegacyMediaStore mediaStore;
    /**
     * The microphone: every sample it gives is level, at about real-time pace.
     */
    private volatile short level = 1000;
    private ActivityController<RecordActivity> controller;
    private RecordActivity activity;

    @Before
    public void startRecordScreen() {
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mediaStore = TestApp.LegacyMediaStore.install();
        // Each read sleeps 5 ms, then fills the whole requested range with level and reports it
        // all read; an interrupted read returns 0 samples.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(data, offset, offset + size, level);
                return size;
            }
        });
        controller = Robolectric.buildActivity(RecordActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stopMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    /**
     * Sets the level, lets 100 ms of recording run on the recorder's own thread, then drains the
     * main looper so timer and UI updates posted meanwhile are applied.
     */
    private void record(short value) throws InterruptedException {
        level = value;
        Thread.sleep(100);
        idle();
    }

    /**
     * Fails unless the app folder holds exactly one file, and returns that file.
     */
    private File recording() {
        File[] files = CommonUtils.getAppFolder().listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    /**
     * A TreeSet ignores counts and order, so only which levels appear in the file is compared.
     */
    private static Set<Short> levels(File file) throws Exception {
        Set<Short> levels = new TreeSet<>();
        for (short sample : samples(file)) {
            levels.add(sample);
        }
        return levels;
    }

    @Test
    public void recordThenStopSavesTheFedSamplesWithoutThePausedOnes() throws Exception {
        click(activity, R.id.iv_record);
        record((short) 1000);
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.tv_time)).getText().toString());
        click(activity, R.id.iv_pause_play);
        record((short) 2000);
        // Switched to 3000 before resuming, so samples read at the moment of resume already carry
        // 3000; any 2000 in the file could then only come from the paused span.
        level = 3000;
        click(activity, R.id.iv_pause_play);
        record((short) 3000);
        click(activity, R.id.iv_record);

        File file = recording();
        // Only 1000 and 3000 may appear: the 2000 fed while paused must not be saved.
        assertEquals(new TreeSet<>(Arrays.asList((short) 1000, (short) 3000)), levels(file));
        assertEquals(file.getAbsolutePath(), mediaStore.paths().get(0));
        assertEffectsOpenedFor(file);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restartThenCancelDiscardsTheFirstRecording() throws Exception {
        click(activity, R.id.iv_record);
        record((short) 1111);
        click(activity, R.id.iv_restart);
        // Set before the dialog answer, so every sample recorded afterwards is 4444; a file
        // holding only 4444 shows the 1111 part was dropped.
        level = 4444;
        click(dialog(activity, DialogConfirmRecord.class), R.id.btn_cancel);
        record((short) 4444);
        click(activity, R.id.iv_record);

        assertEquals(new TreeSet<>(Arrays.asList((short) 4444)), levels(recording()));
    }

    @Test
    public void backThenCancelDeletesTheRecordingAndLeaves() throws Exception {
        click(activity, R.id.iv_record);
        record((short) 1000);
        activity.onBackPressed();
        // Cancel after back must delete the recording, leave the folder empty, finish the screen
        // and start nothing.
        click(dialog(activity, DialogConfirmRecord.class), R.id.btn_cancel);

        assertEquals(0, CommonUtils.getAppFolder().listFiles().length);
        assertTrue(activity.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void theScreenGoingAwayWhileRecordingKeepsTheRecording() throws Exception {
        click(activity, R.id.iv_record);
        record((short) 1000);
        // Tearing the screen down mid-recording must still save a WAV holding the recorded level
        // and register its path.
        controller.pause().stop().destroy();
        idle();

        File file = recording();
        assertEquals(new TreeSet<>(Arrays.asList((short) 1000)), levels(file));
        assertEquals(file.getAbsolutePath(), mediaStore.paths().get(0));
    }
}
