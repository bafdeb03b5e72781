package com.ixtatra.trimmeraudiosdk.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the trimmer SDK's marker, which can't be had here: a view centred on a position
 * along its parent, which the user drags; it tells its listener where it was let go.
 */
public class MarkerView extends View {
    private MarkerListener listener;
    private float position;
    private float downRawX;
    private float downPosition;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    public void setPosition(float position) {
        this.position = position;
        setTranslationX(position - getWidth() / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downPosition = position;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float max = ((View) getParent()).getWidth();
                setPosition(Math.max(0, Math.min(max, downPosition + event.getRawX() - downRawX)));
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    performClick();
                    if (listener != null) {
                        listener.markerReleased(this, position);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface MarkerListener {
        void markerReleased(MarkerView marker, float position);
    }
}
