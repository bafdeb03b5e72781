/*
 * startRecording asks the listener for the target file, opens an AudioRecord at 44100 Hz mono and
 * starts a worker that runs record until the recording flag is cleared. The worker writes a
 * placeholder header and appends each chunk read while not paused. It also posts a copy of each
 * chunk to the listener on the main thread, and at the end it rewrites the header with the real
 * data length. stop clears the flag, stops the AudioRecord, joins the worker and then releases the
 * AudioRecord, so the file is complete by the time onAudioRecordStopped is posted.
 */
package com.ixtatra.funnyvoice.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixtatra.audiorecordingsdk.AudioChunk;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Records the microphone as 16-bit mono PCM into the WAV file that the listener gives, on a worker
 * thread. Chunks read while paused are dropped.
 */
public class AudioRecording {
    private static final String TAG = "AudioRecording";
    private static final int SAMPLE_RATE = 44100;
    private static final int CHANNELS = 1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnAudioRecordListener listener;
    private AudioRecord audioRecord;
    private Thread thread;
    private File file;
    private volatile boolean recording;
    private volatile boolean paused;

    public void setOnAudioRecordListener(OnAudioRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Counts as recording from the moment the listener is asked for the file.
     */
    public void startRecording() {
        if (recording || listener == null) {
            return;
        }
        paused = false;
        // Set before the listener is asked, so a stop called from inside onAudioStartRecord clears
        // the flag and the check below aborts.
        recording = true;
        file = listener.onAudioStartRecord();
        if (file == null || !recording) {
            recording = false;
            return;
        }
        // At least 4096 bytes even when the platform minimum is smaller.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 4096);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        // bufferSize / 2 shorts match the byte size of the AudioRecord buffer; 4096 bytes gives
        // 2048 samples.
        thread = new Thread(() -> record(new short[bufferSize / 2]), TAG);
        thread.start();
    }

    private void record(short[] buffer) {
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // Truncating first keeps the bytes of an older, longer file from trailing the new
            // samples.
            out.setLength(0);
            // Written with a zero length so the file has the WAV layout from the start; the real
            // length is written after the loop.
            out.write(WavFile.header(SAMPLE_RATE, CHANNELS, 0));
            long dataLength = 0;
            while (recording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                // While paused the reads go on but their data is dropped, so paused time adds
                // nothing to the file.
                if (read <= 0 || paused) {
                    continue;
                }
                out.write(WavFile.toBytes(buffer, read));
                // Two bytes per 16-bit sample, counted in a long so a long take does not overflow.
                dataLength += read * 2L;
                // Copied because buffer is reused by the next read while the post may still be
                // pending.
                AudioChunk chunk = new AudioChunk(Arrays.copyOf(buffer, read));
                mainHandler.post(() -> {
                    if (listener != null) {
                        listener.onAudioRecordRunning(chunk);
                    }
                });
            }
            // Goes back to the start to overwrite the placeholder header with the real lengths.
            out.seek(0);
            out.write(WavFile.header(SAMPLE_RATE, CHANNELS, dataLength));
        } catch (IOException e) {
            Log.e(TAG, "Recording failed", e);
        }
    }

    public void pauseRecord() {
        paused = true;
        if (listener != null) {
            listener.onAudioRecordPaused();
        }
    }

    public void resumeRecord() {
        paused = false;
        if (listener != null) {
            listener.onAudioRecordResumed();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Ends the recording thread, so the WAV header is complete, then tells the listener on the
     * main thread.
     */
    public void stopRecording() {
        if (stop() && listener != null) {
            OnAudioRecordListener stopped = listener;
            // The listener is captured now, so the callback goes to the one set at stop time even
            // if it is changed before the post runs.
            mainHandler.post(stopped::onAudioRecordStopped);
        }
    }

    public void stopRecordingWithoutCB() {
        stop();
    }

    private boolean stop() {
        if (!recording) {
            return false;
        }
        recording = false;
        // This happens when stop is called while startRecording is still waiting on the listener,
        // before the AudioRecord and the thread exist.
        if (thread == null) {
            return false;
        }
        audioRecord.stop();
        try {
            // Waits for the worker to write the final header, so the file is complete when this
            // returns.
            thread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the release below still runs.
            Thread.currentThread().interrupt();
        }
        // Released only after the join, since the worker may still be reading from it until then.
        audioRecord.release();
        thread = null;
        return true;
    }
}
