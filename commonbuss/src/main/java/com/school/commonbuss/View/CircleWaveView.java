/*
 * Draws one filled circle that grows from the centre and fades out, redrawing itself every 50 ms
 * while running. start begins the loop; stop ends it and resets the cycle so the next start grows
 * from zero.
 */
package com.school.commonbuss.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 站点的水波纹动画：start 后圆圈从中心不断扩散，stop 后消失
 */
public class CircleWaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isRunning = false;
    private float mFraction = 0;

    public CircleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF08C9CC);
    }

    public void start() {
        isRunning = true;
        invalidate();
    }

    public void stop() {
        isRunning = false;
        mFraction = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isRunning) {
            return;
        }
        // The radius grows only to half the shorter side, so the circle stays inside the view.
        float max = Math.min(getWidth(), getHeight()) / 2f;
        mPaint.setAlpha((int) (255 * (1 - mFraction)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * mFraction, mPaint);
        // Each frame adds 0.05, so one cycle takes about 20 frames, roughly one second at 50 ms;
        // at 1 the alpha reaches 0 and the next frame starts again from 0.
        mFraction = mFraction >= 1 ? 0 : mFraction + 0.05f;
        // The next frame is scheduled from onDraw itself, so the early return after stop is what
        // ends the loop.
        postInvalidateDelayed(50);
    }
}
