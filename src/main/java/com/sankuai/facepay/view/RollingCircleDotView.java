/*
 * Draws three dots across the view and enlarges one at a time; startRolling runs an endless
 * animator that moves the large dot and redraws. stopRolling cancels the animator, and detaching
 * from the window cancels it too unless setFlag(true) was called.
 */
package com.sankuai.facepay.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The face pay progress loader: three dots, one after the other drawn large, while it rolls.
 */
public class RollingCircleDotView extends View {

    private static final int DOTS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private int current;
    private boolean flag;

    public RollingCircleDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FFFFC300"));
    }

    /** Whether the view keeps rolling when it is shown again. */
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void startRolling() {
        stopRolling();
        animator = ValueAnimator.ofInt(0, DOTS);
        animator.setDuration(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            // ofInt(0, 3) runs from 0 to 3 over each 900 ms cycle, and the modulo folds 3 back to
            // 0 so current stays a valid dot index.
            current = (Integer) animation.getAnimatedValue() % DOTS;
            invalidate();
        });
        animator.start();
    }

    public void stopRolling() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!flag) {
            stopRolling();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is cut into four equal steps, so the dots sit at one, two and three steps. A
        // view 400 px wide and 40 px high gives centres at 100, 200 and 300, radius 10, and radius
        // 15 for the current dot.
        float step = getWidth() / (float) (DOTS + 1);
        float radius = Math.min(step, getHeight()) / 4f;
        for (int i = 0; i < DOTS; i++) {
            canvas.drawCircle(step * (i + 1), getHeight() / 2f, i == current ? radius * 1.5f : radius, paint);
        }
    }
}
