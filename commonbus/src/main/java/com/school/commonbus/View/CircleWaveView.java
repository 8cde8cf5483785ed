/*
 * Draws one circle centred in the view that grows and fades, driven by a runnable that reposts
 * itself every 50 ms while running; start and stop switch the loop, and onDraw reads the shared
 * progress value.
 */
package com.school.commonbus.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.school.commonbus.R;

/**
 * 站点列表中车辆将到的站点上扩散的圆圈，start 开始，stop 停止
 */
public class CircleWaveView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isRunning = false;
    private float mProgress = 0;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Progress rises by 0.05 per tick and wraps to 0 once it reaches 1, so one wave takes
            // about 20 ticks, roughly a second.
            mProgress = mProgress >= 1 ? 0 : mProgress + 0.05f;
            invalidate();
            if (isRunning) postDelayed(this, 50);
        }
    };

    public CircleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.c_08c9cc));
    }

    public void start() {
        // Returning early stops a second start from posting a second loop that would double the
        // speed.
        if (isRunning) return;
        isRunning = true;
        post(mTick);
    }

    public void stop() {
        isRunning = false;
        // Removing the pending tick and resetting progress makes the next start begin from an
        // empty circle.
        removeCallbacks(mTick);
        mProgress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn while stopped, so the invalidate in stop clears the circle.
        if (!isRunning) return;
        float max = Math.min(getWidth(), getHeight()) / 2f;
        // At progress 0.5 the radius is half of max and alpha is 127.
        mPaint.setAlpha((int) (255 * (1 - mProgress)));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * mProgress, mPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending tick so a detached view keeps no posted callback.
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }
}
