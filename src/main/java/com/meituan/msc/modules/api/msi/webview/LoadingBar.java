package com.meituan.msc.modules.api.msi.webview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** A thin bar over a web view that fills with its page's load progress (0 to 100). */
public class LoadingBar extends View {

    /** Told after each step of the bar's progress. */
    public interface ProgressCallback {
        void onProgressChanged();
    }

    private final Paint paint = new Paint();
    private int curProgress;
    private ValueAnimator animator;

    public LoadingBar(Context context) {
        super(context);
        paint.setColor(Color.parseColor("#1AAD19"));
    }

    public int getCurProgress() {
        return curProgress;
    }

    /** Moves the bar to progress over a short animation; callback hears each step. */
    public void setProgressAnimated(int progress, final ProgressCallback callback) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(curProgress, Math.min(progress, 100));
        animator.setDuration(200);
        animator.addUpdateListener(animation -> {
            curProgress = (Integer) animation.getAnimatedValue();
            invalidate();
            if (callback != null) {
                callback.onProgressChanged();
            }
        });
        animator.start();
    }

    /** Hides the bar and starts it again from 0 for the next load. */
    public void hide() {
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(GONE);
        curProgress = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * curProgress / 100f, getHeight(), paint);
    }
}
