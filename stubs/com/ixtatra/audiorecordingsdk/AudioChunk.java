package com.ixtatra.audiorecordingsdk;

/**
 * Stand-in for the recording SDK's chunk, which can't be had here: one chunk of 16-bit samples.
 */
public class AudioChunk {
    private final short[] samples;

    public AudioChunk(short[] samples) {
        this.samples = samples;
    }

    /**
     * The largest absolute sample of the chunk.
     */
    public int maxAmplitude() {
        int max = 0;
        for (short sample : samples) {
            max = Math.max(max, Math.abs(sample));
        }
        return max;
    }
}
