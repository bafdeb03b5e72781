package com.taishi.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for a third-party "now playing" view that no registry here serves: three still bars.
 */
public class Indicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(255, 64, 129));
    }

    /**
     * Bars stay at fixed heights here, while the library's view animates them.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float bar = getWidth() / 5f;
        float[] heights = {0.5f, 1f, 0.7f};
        for (int i = 0; i < heights.length; i++) {
            float left = bar * (2 * i);
            canvas.drawRect(left, getHeight() * (1 - heights[i]), left + bar, getHeight(), paint);
        }
    }
}
