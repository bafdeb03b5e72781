/*
 * Keeps a list of amplitudes that addAmplitude trims to as many bars as fit the current width.
 * onDraw draws them from the right edge leftward, each bar centred vertically with a height in
 * proportion to its amplitude.
 */
package com.ixtatra.funnyvoice.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ixtatra.funnyvoice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Level bars of the recent amplitudes, newest at the right, scaled to the view's height.
 */
public class VisualizerView extends View {
    private static final float MAX_AMPLITUDE = 32767f;
    private static final float BAR_WIDTH = 6f;
    private static final float BAR_STEP = 9f;

    private final List<Float> amplitudes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    public void addAmplitude(float amplitude) {
        amplitudes.add(amplitude);
        // One bar fits per 9 px, plus one partly clipped at the left, so a 300 px wide view keeps
        // 34 amplitudes. Before layout the width is 0, so only the newest is kept.
        int visible = (int) (getWidth() / BAR_STEP) + 1;
        while (amplitudes.size() > visible) {
            amplitudes.remove(0);
        }
        invalidate();
    }

    public void clear() {
        amplitudes.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        float right = getWidth();
        for (int i = amplitudes.size() - 1; i >= 0 && right > 0; i--) {
            // The ratio is capped at 1 and the half-height is at least 1 px, so silence still
            // draws a 2 px line; 16384 in a 200 px tall view gives about 50 px on each side.
            float half = Math.max(1f, Math.min(1f, amplitudes.get(i) / MAX_AMPLITUDE) * middle);
            canvas.drawRect(right - BAR_WIDTH, middle - half, right, middle + half, paint);
            right -= BAR_STEP;
        }
    }
}
