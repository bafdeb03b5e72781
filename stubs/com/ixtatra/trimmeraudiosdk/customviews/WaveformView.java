package com.ixtatra.trimmeraudiosdk.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ixtatra.funnyvoice.utils.WavFile;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the trimmer SDK's waveform view, which can't be had here: it draws the levels of a
 * 16-bit PCM WAV across its width and converts between its pixels and the audio's milliseconds.
 */
public class WaveformView extends View {
    private static final int LEVELS = 1000;
    private static final int FRAMES_PER_READ = 1 << 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] levels = new float[LEVELS];
    private int durationMs;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(63, 81, 181));
    }

    /**
     * Reads the levels of file: the loudest sample of each of LEVELS equal spans.
     */
    public void setSoundFile(File file) throws IOException {
        WavFile wav = WavFile.open(file);
        durationMs = wav.getDurationMs();
        long frames = wav.dataLength / 2 / wav.channels;
        Arrays.fill(levels, 0);
        for (long first = 0; first < frames; first += FRAMES_PER_READ) {
            short[] samples = wav.readSamples(file, first, FRAMES_PER_READ);
            for (int i = 0; i < samples.length; i++) {
                int level = (int) ((first + i / wav.channels) * LEVELS / frames);
                levels[level] = Math.max(levels[level], Math.abs(samples[i]) / 32768f);
            }
        }
        invalidate();
    }

    public float millisecsToPixels(int milliseconds) {
        return durationMs == 0 ? 0 : (float) ((double) milliseconds * getWidth() / durationMs);
    }

    public int pixelsToMillisecs(float pixels) {
        return getWidth() == 0 ? 0 : (int) Math.round((double) pixels * durationMs / getWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        for (int x = 0; x < getWidth(); x++) {
            float half = Math.max(1f, levels[x * LEVELS / getWidth()] * middle);
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
