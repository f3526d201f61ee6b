/*
 * Frame-driven base for drawing a sampled path. The constructor samples the path into points. Each
 * draw call computes the elapsed wall-clock time, handles delay and repeats, then draws the
 * fraction of points given by the offset keyframes, rotated about the canvas centre by the
 * rotation keyframes. Subclasses supply init and getDuration, and draw must be called repeatedly
 * for the animation to advance.
 */
package com.meituan.android.paybase.common.utils.anim;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 自定义路径动画基类
 */
public abstract class PathAnimator {
    // 动画开始时间戳
    public long startTime;
    // 计数总帧数
    public int frameCount;
    // startTime延后
    public int delay = 0;
    /**
     * A value of 1 plays once, -1 repeats forever, and n > 1 plays n times in total.
     */
    public int repeatCount;
    // 路径取样点
    public float[] points;
    public KeyframeInterpolator offsetInterpolator;
    public KeyframeInterpolator rotationInterpolator;
    public Paint paint;

    public PathAnimator(Path path) {
        // init runs before points, frameCount and repeatCount are set here and before subclass
        // field initializers, so a repeatCount assigned in init is overwritten with 1.
        init();

        if (path != null) {
            points = AnimUtils.samplePath(path);
        }

        frameCount = 0;
        repeatCount = 1;
    }

    /**
     * 初始化一些 Animator 需要的参数
     */
    public abstract void init();

    /**
     * 获取动画总时长
     * @return 动画总时长
     */
    public abstract int getDuration();

    /**
     * 进行当前帧的绘制, 并且更新下轮要用到的参数
     * @param canvas 画布
     */
    public final void draw(Canvas canvas) {
        frameCount++;
        // The first frame, and the first frame after restart, stamps startTime.
        if (frameCount == 1) {
            markStart();
        }

        // getElapsed is negative until withDelay's 120 ms have passed, so nothing is drawn yet.
        if (getElapsed() < 0) {
            return;
        }

        // A getDuration of -1 means the run never ends. For example, with withRepeat(3) the first
        // end lowers the count to 2 and restarts, the second lowers it to 1 and restarts, and the
        // third stops drawing.
        if (getDuration() != -1 && getDuration() < getElapsed()) {
            boolean shouldRestart = true;
            if (repeatCount != -1) {
                if (repeatCount > 1) {
                    repeatCount -= 1;
                } else {
                    shouldRestart = false;
                }
            }
            if (shouldRestart) {
                restart();
            } else {
                return;
            }

            // Clearing delay makes it apply only to the first run.
            delay = 0;
        }

        if (points != null) {
            final int elapsed = getElapsed();
            float offset = 0;
            if (offsetInterpolator != null) {
                offset = offsetInterpolator.interpolate(elapsed);
            }

            canvas.save();
            canvas.translate(0, 0);
            if (rotationInterpolator != null) {
                float rotation = rotationInterpolator.interpolate(elapsed);
                canvas.rotate(rotation, canvas.getWidth() / 2f, canvas.getHeight() / 2f);
            }
            // offset is the kept fraction passed to shiftSamples, so offset keyframes going from 0
            // to 1 grow the drawn path from nothing to the full path.
            canvas.drawPoints(AnimUtils.shiftSamples(points, offset), getPaint());
            canvas.restore();
        }
    }

    /**
     * 获取当前帧距离动画开始后的经历时长
     * @return 经历时长
     */
    public final int getElapsed() {
        return (int) (System.currentTimeMillis() - startTime - delay);
    }

    public final PathAnimator withDelay() {
        delay = 120;
        return this;
    }

    public final PathAnimator withRepeat(int repeat) {
        repeatCount = repeat;
        return this;
    }

    /**
     * 下次重置再起动画前, 标记好开始帧的时间戳
     */
    public final void markStart() {
        startTime = System.currentTimeMillis();
    }

    public final KeyframeInterpolator getOffsetInterpolator() {
        if (offsetInterpolator == null) {
            offsetInterpolator = new KeyframeInterpolator();
        }
        return offsetInterpolator;
    }

    public final KeyframeInterpolator getRotationInterpolator() {
        if (rotationInterpolator == null) {
            rotationInterpolator = new KeyframeInterpolator();
        }
        return rotationInterpolator;
    }

    public final PathAnimator restart() {
        markStart();
        frameCount = 0;
        return this;
    }

    public final Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStyle(Paint.Style.STROKE);
        }
        return paint;
    }
}
