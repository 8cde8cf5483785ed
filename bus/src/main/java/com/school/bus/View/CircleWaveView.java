/*
 * Draws one filled circle in the middle of the view that grows outward and fades, then starts
 * again from the centre. It keeps doing this from start until stop, and onDraw itself schedules
 * each next frame.
 */
package com.school.bus.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 从中心向外扩散的水波纹，start 开始，stop 停止
 */
public class CircleWaveView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isRunning = false;
    private float mRadius = 0;

    public CircleWaveView(Context context) {
        this(context, null);
    }

    public CircleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#08c9cc"));
    }

    public void start() {
        if (!isRunning) {
            isRunning = true;
            mRadius = 0;
            invalidate();
        }
    }

    public void stop() {
        isRunning = false;
        mRadius = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning without posting a new frame is what ends the redraw loop after stop.
        if (!isRunning)
            return;
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // 半径越大越透明
        mPaint.setAlpha(max > 0 ? (int) (255 * (1 - mRadius / max)) : 0);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mRadius, mPaint);
        // The radius grows one pixel per 30 ms frame and wraps to 0 just before the edge. In a
        // 100x60 view max is 30, so radii run 0 to 29, and at radius 15 the alpha is
        // (int)(255*0.5) = 127.
        mRadius = mRadius + 1 >= max ? 0 : mRadius + 1;
        postInvalidateDelayed(30);
    }
}
