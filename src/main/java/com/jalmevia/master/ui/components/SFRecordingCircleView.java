/*
 * Draws a red arc that starts at the top and grows clockwise with the time since start, 12 degrees
 * a second. onDraw schedules the next frame while the view is visible, so start sets it going and
 * stop, by hiding the view, ends it.
 */
package com.jalmevia.master.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.jalmevia.master.util.SFUtils;

/**
 * A ring around the capture button that fills with the recording time, full after 30 seconds.
 */
public class SFRecordingCircleView extends View {

    private static final long FULL_RING_MS = 30000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private long mStartTime;

    public SFRecordingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(SFUtils.dp2px(context, 5));
    }

    public void start() {
        mStartTime = SystemClock.uptimeMillis();
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        setVisibility(INVISIBLE);
    }

    public float getSweepAngle() {
        // After 7.5 s the sweep is 360 × 7500 / 30000 = 90 degrees; past 30 s, min holds it at
        // 360.
        return Math.min(360f, 360f * (SystemClock.uptimeMillis() - mStartTime) / FULL_RING_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the thick ring inside the view.
        float inset = mPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, -90, getSweepAngle(), false, mPaint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
