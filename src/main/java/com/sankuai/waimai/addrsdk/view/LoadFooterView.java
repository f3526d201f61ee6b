/*
 * Draws a fixed-size three-dot loading indicator in which one dot at a time is dark gray and the
 * rest light gray, advancing every 500 ms. onDraw paints the dots and posts a delayed message with
 * what 1. The main-thread handler then advances currentDot and invalidates, which brings the next
 * draw, so drawing and the handler drive each other in a loop. Detaching or hiding the view
 * removes the pending message, which stops the loop until something draws the view again.
 */
package com.sankuai.waimai.addrsdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.sankuai.waimai.addrsdk.utils.DensityUtils2;

public class LoadFooterView extends View {
    private final int footerType = 1;

    int dotRadius;
    int dotSpacing;
    int inactiveColor;
    int activeColor;
    Paint paint;

    int viewWidth;
    int viewHeight;

    /**
     * Index of the active dot, always 0 to 2; the handler moves it forward and wraps 2 back to 0.
     */
    private int currentDot = 0;
    private Handler handler;

    public LoadFooterView(Context context) {
        super(context);
        initView(context);
    }

    public LoadFooterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        activeColor = Color.parseColor("#ABABAB");
        inactiveColor = Color.parseColor("#D8D8D8");
        dotRadius = DensityUtils2.dp2px(context, 2.5f);
        dotSpacing = DensityUtils2.dp2px(context, 5f);
        viewWidth = DensityUtils2.dp2px(context, 25);
        viewHeight = DensityUtils2.dp2px(context, 50);
        paint = new Paint();

        // Any message reaching this handler advances one step, regardless of its what value; only
        // what 1 is ever sent.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                currentDot++;
                if (currentDot >= 3) {
                    currentDot = 0;
                }
                invalidate();
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending step ends the animation loop, so no invalidate reaches a detached
        // view.
        handler.removeMessages(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the parent cannot stretch or shrink the view below its
        // fixed 25 by 50 dp.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Despite their names these hold the full width and height. The dots sit at 2 radii from
        // the left, at the middle and at 2 radii from the right; with a 5 px radius and 50 px
        // width that gives x = 10, 25 and 40.
        int centerX = getWidth();
        int centerY = getHeight();

        if (currentDot == 0) {
            paint.setColor(activeColor);
        } else {
            paint.setColor(inactiveColor);
        }
        canvas.drawCircle(dotRadius * 2, centerY / 2, dotRadius, paint);

        if (currentDot == 1) {
            paint.setColor(activeColor);
        } else {
            paint.setColor(inactiveColor);
        }
        canvas.drawCircle(centerX / 2, centerY / 2, dotRadius, paint);

        if (currentDot == 2) {
            paint.setColor(activeColor);
        } else {
            paint.setColor(inactiveColor);
        }
        canvas.drawCircle(centerX - 2 * dotRadius, centerY / 2, dotRadius, paint);

        // Each draw schedules the next step after 500 ms unless one is already pending, so the
        // animation runs while the view keeps drawing.
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding stops the loop; making the view visible again restarts it only once a new draw
        // happens.
        if(visibility != View.VISIBLE){
            handler.removeMessages(1);
        }
    }
}
