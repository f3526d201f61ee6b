/*
 * Draws an endlessly repeating arc spinner: a Runnable posted by the view itself invalidates it
 * about every 33 ms, and each onDraw draws the current arc and then advances a 60-frame tick
 * counter. The tick is mapped by a cubic curve to a progress value from 0 up to 685.
 * updateArcAngles turns that value into start and sweep angles: in the first half the arc grows
 * clockwise from the top to a full circle, and in the second half its start edge moves clockwise
 * while its end stays at the top, so the arc shrinks away. Color and stroke width come from
 * constructor defaults or styled attributes, and the bounds and Paint are built lazily on the
 * first draw from those values. Each method first asks PatchProxy.isSupport and, when it returns
 * true, runs PatchProxy.accessDispatch instead of its own body.
 */
package com.meituan.retail.c.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.retail.client.android.utils.DensityUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * The view is its own Runnable, so it can post itself with postDelayed as the per-frame callback.
 */
public class RetailPullUpAnimationView extends View implements Runnable {
    /**
     * Static, so one value is shared by all instances, and it is passed into every PatchProxy
     * check in this class.
     */
    public static ChangeQuickRedirect redirector;
    private Paint paint;
    private int circleColor;
    private int strokeWidth;
    /**
     * Output of computeSweep for the current tick: 0 to 360 while the arc grows, and above 360
     * (685 at tick 59) while it shrinks.
     */
    private int progressAngle;
    private int sweepAngle;
    private int startAngle;
    /**
     * Frame counter kept in 0..59 by advanceTick; it starts at 0, so the first frame draws an
     * empty arc.
     */
    private int tick;
    private RectF arcBounds; // 圆弧的矩形边界区域

    public RetailPullUpAnimationView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, redirector, false, "9f3d4b95d2cff3622247ccd062998b50", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirector, false, "9f3d4b95d2cff3622247ccd062998b50", new Class[]{Context.class}, Void.TYPE);
        } else {
            // Without attributes the width starts at 2 and is then passed through
            // DensityUtils.dpToPx before any Paint is built.
            strokeWidth = 2;
            circleColor = ContextCompat.getColor(getContext(), com.meituan.retail.c.android.res.ResourceIds.ColorIds.RGB_8F5E3C);
            strokeWidth = DensityUtils.dpToPx(getContext(), strokeWidth);
        }
    }

    public RetailPullUpAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, redirector, false, "5d189179f426addcabaa3dfef02a2f39", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, redirector, false, "5d189179f426addcabaa3dfef02a2f39", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            // strokeWidth is set before readAttributes because that method's fallback branch
            // converts this value.
            strokeWidth = 2;
            readAttributes(context, attrs);
        }

    }

    public RetailPullUpAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, defStyleAttr}, this, redirector, false, "012c38c4833ef48c9e2db5365aad6994", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, defStyleAttr}, this, redirector, false, "012c38c4833ef48c9e2db5365aad6994", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            strokeWidth = 2;
            readAttributes(context, attrs);
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RetailPullUpAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (PatchProxy.isSupport(new Object[]{context, attrs, defStyleAttr, defStyleRes}, this, redirector, false, "1fd08d1b2b4b9870799de0487dc2d5b5", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, defStyleAttr, defStyleRes}, this, redirector, false, "1fd08d1b2b4b9870799de0487dc2d5b5", new Class[]{Context.class, AttributeSet.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
        } else {
            strokeWidth = 2;
            readAttributes(context, attrs);
        }

    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, redirector, false, "ff89257901a3d1acf27d6157ad13c19c", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, redirector, false, "ff89257901a3d1acf27d6157ad13c19c", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        } else {
            TypedArray ta = context.obtainStyledAttributes(attrs, com.meituan.retail.c.android.res.ResourceIds.Styleable.RetailPullUpAnimationView);
            // The else branch repeats the no-attribute defaults of the one-argument constructor.
            if (ta != null) {
                circleColor = ta.getColor(com.meituan.retail.c.android.res.ResourceIds.Styleable.RetailPullUpAnimationView_circle_color, ContextCompat.getColor(getContext(), com.meituan.retail.c.android.res.ResourceIds.ColorIds.RGB_8F5E3C));
                // Read as a pixel offset; when the attribute is absent, the default 2 is used as
                // given.
                strokeWidth = ta.getDimensionPixelOffset(com.meituan.retail.c.android.res.ResourceIds.Styleable.RetailPullUpAnimationView_stroke_width, 2);
                // The TypedArray must not be read after recycle.
                ta.recycle();
            } else {
                circleColor = ContextCompat.getColor(getContext(), com.meituan.retail.c.android.res.ResourceIds.ColorIds.RGB_8F5E3C);
                strokeWidth = DensityUtils.dpToPx(getContext(), strokeWidth);
            }
        }
    }

    private void initBounds() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, "ac9d728c6e338910744cd25f2b78bc24", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, "ac9d728c6e338910744cd25f2b78bc24", new Class[0], Void.TYPE);
        } else if (arcBounds == null) {
            // Insetting by half the stroke keeps the whole stroke inside the view: width 100 and
            // stroke 4 give a rect from 2 to 98.
            int inset = strokeWidth / 2;
            // Sized from getWidth and getHeight at the first draw; because of the null check,
            // later size changes do not rebuild it.
            arcBounds = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        }
    }

    private Paint getPaint() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, "d257be96a9d2d0d6cc2e26647bc6416b", 4611686018427387904L, new Class[0], Paint.class)) {
            return (Paint) PatchProxy.accessDispatch(new Object[0], this, redirector, false, "d257be96a9d2d0d6cc2e26647bc6416b", new Class[0], Paint.class);
        } else {
            // Built once, so it captures strokeWidth and circleColor as they are at the first
            // draw.
            if (paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(circleColor);
            }
            return paint;
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, redirector, false, "60acf83df032444ec138e97e07f152e5", 4611686018427387904L, new Class[]{Canvas.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, redirector, false, "60acf83df032444ec138e97e07f152e5", new Class[]{Canvas.class}, Void.TYPE);
        } else {
            super.onDraw(canvas);
            // Bounds need the laid-out size, which is why they are built here rather than in a
            // constructor.
            initBounds();
            updateArcAngles();
            // useCenter is false, so only the curved stroke is drawn, with no lines to the center.
            canvas.drawArc(arcBounds, startAngle, sweepAngle, false, getPaint());
            // The tick is advanced after drawing, so the frame just drawn used the angles of the
            // previous tick.
            advanceTick();
            // Dropping any pending callback first keeps at most one frame queued, even when onDraw
            // also runs from other invalidations.
            removeCallbacks(this);
            postDelayed(this, 33); // 约30 fps
        }

    }

    /**
     * 根据当前进度计算圆弧的起始角度和扫过角度
     */
    private void updateArcAngles() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, "82cec2ceb15802aba7229839862d759c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, "82cec2ceb15802aba7229839862d759c", new Class[0], Void.TYPE);
        } else if (progressAngle <= 360) {
            startAngle = 270;
            sweepAngle = progressAngle;
        } else {
            // Progress 405 gives start (270+45)%360 = 315 and sweep 315; start plus sweep is
            // always 630, i.e. the end stays at the top.
            startAngle = (270 + (progressAngle - 360)) % 360;
            sweepAngle = 720 - progressAngle;
        }
    }

    /**
     * 前行
     */
    private void advanceTick() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, "f3afd146b8b2cf8e112567976c99c07d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, "f3afd146b8b2cf8e112567976c99c07d", new Class[0], Void.TYPE);
        } else {
            tick++;
            // Wraps 59 back to 0, so progress drops from 685 to 0 and a new cycle starts empty.
            tick %= 60;// 完整一圈需要的帧数是60
            progressAngle = computeSweep(tick);
        }
    }

    private int computeSweep(int tick) {
        if (PatchProxy.isSupport(new Object[]{tick}, this, redirector, false, "efaf6fb1a03d8ba697b3940128bbb227", 4611686018427387904L, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return (Integer) PatchProxy.accessDispatch(new Object[]{tick}, this, redirector, false, "efaf6fb1a03d8ba697b3940128bbb227", new Class[]{Integer.TYPE}, Integer.TYPE);
        } else {
            int sweep;
            // Ticks 0..30 drive the growing half and ticks 31..59 the shrinking half, each over 30
            // frames.
            if (tick > 30) {
                //使用三次方形式的缓入动画曲线
                float f = (tick - 30) / 30f;
                // Tick 45 gives f = 0.5, 0.125 * 360 = 45, plus 360 = 405; tick 31 gives 360, a
                // full circle.
                sweep = (int) (f * f * f * 360) + 360;
            } else {
                //使用三次方形式的缓入动画曲线
                float f = tick / 30f;
                // Tick 15 gives f = 0.5 and a sweep of 45; tick 30 gives 360, so motion starts
                // slowly and speeds up.
                sweep = (int) (f * f * f * 360);
            }
            return sweep;
        }
    }

    public void stopAnimation() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, "b91a71aa3e069afc7ed941ccc5ccfea2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, "b91a71aa3e069afc7ed941ccc5ccfea2", new Class[0], Void.TYPE);
        } else {
            // This only cancels the queued frame; the next onDraw, from any invalidation, posts
            // again and restarts the loop.
            removeCallbacks(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, "7bbf68e60a9ff4cf4f67b3f060c63f9e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, "7bbf68e60a9ff4cf4f67b3f060c63f9e", new Class[0], Void.TYPE);
        } else {
            super.onDetachedFromWindow();
            // Cancels the queued frame so the callback does not keep firing after the view leaves
            // the window.
            stopAnimation();
        }

    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, redirector, false, "8f367a58baa85519d5903e6190d074b4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirector, false, "8f367a58baa85519d5903e6190d074b4", new Class[0], Void.TYPE);
        } else {
            // invalidate schedules onDraw, which draws and posts this runnable again, closing the
            // frame loop.
            invalidate();
        }
    }
}
