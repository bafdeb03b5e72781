package com.ixtatra.funnyvoice.utils;

import com.ixtatra.audiorecordingsdk.AudioChunk;

import java.io.File;

public interface OnAudioRecordListener {
    /**
     * The file to record into, or null to abort. Called on the thread that starts recording.
     */
    File onAudioStartRecord();

    void onAudioRecordStopped();

    void onAudioRecordRunning(AudioChunk chunk);

    void onAudioRecordPaused();

    void onAudioRecordResumed();
}
