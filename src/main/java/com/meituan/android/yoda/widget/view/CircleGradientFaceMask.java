/*
 * Draws a camera face-detection overlay: a background color with a clear circular hole, a faint
 * ring around the hole and a gradient arc that is sweepAngle degrees long. The constructor picks
 * the background and gradient colors from theme attributes and the UI config JSON. initGeometry
 * must run before drawMask, because drawMask clips with bounds and maskPath, which initGeometry
 * builds from metricsHelper's size. animateTo and animateToFullSweep run a ValueAnimator toward a
 * target angle, and FaceMaskAnimatorListener ends the full sweep by fixing the arc at 330 degrees.
 */
package com.meituan.android.yoda.widget.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.SweepGradient;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.meituan.android.yoda.config.ui.YodaUiConfig;
import com.meituan.android.yoda.util.YodaUtils;
import com.meituan.retail.v.android.R;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public final class CircleGradientFaceMask extends CameraFaceMask {
    /**
     * Geometry is relative to metricsHelper's size. The circle's top sits at height*TOP_RATIO and
     * its radius is width*RADIUS_RATIO, so the centre is at y = height*0.18 + width*0.439. For
     * 1080x1920 that is a radius of 474.12 and a centre of (540, 819.72).
     */
    private static final float TOP_RATIO = 0.18f;
    private static final float SIZE_RATIO = 0.878f;
    private static final float RADIUS_RATIO = SIZE_RATIO / 2f;
    private static final float ARC_LENGTH = 120;
    /**
     * Background color painted around the hole. It comes from the config's backgroundColor,
     * setCurrentColor or restoreColor.
     */
    public int currentColor = Color.WHITE;

    /**
     * Default gradient stops, spread evenly around the circle because drawMask passes null
     * positions. The theme attributes, theme color or pColor keys can replace them in the
     * constructor.
     */
    public int[] gradientColors = {
            0xffffd000,
            0xffffe82e,
            0xffffcd00,
            0xffffbd00
    };

    public Paint paint;

    public ValueAnimator animator;
    /**
     * Built once on the first drawMask and then reused. A later size change or initGeometry call
     * does not move the arc.
     */
    public RectF arcBounds = null;

    /**
     * Length of the gradient arc in degrees, counted from the rotated start. The animators write
     * it only when an animation ends or is cancelled; FaceMaskAnimatorListener also sets it.
     */
    public float sweepAngle = 0;

    public Path maskPath;
    public RectF bounds;

    /**
     * Built lazily with the circle centre and gradientColors. Once it exists, later changes to the
     * colors or size never reach it.
     */
    public SweepGradient sweepGradient;

    public AtomicBoolean animating = new AtomicBoolean(false);
    /**
     * Holds currentColor between saveColor and restoreColor. It starts as white, so restoring
     * before any save gives white.
     */
    public int savedColor = Color.WHITE;

    public int fillColor = Color.BLACK;
    /**
     * Value returned by getRadius. It is separate from the circle radius used for drawing.
     */
    public float radius = YodaUtils.dp2px(20f);

    public CircleGradientFaceMask(ViewGroup parent, MetricsHelper helper) {
        parentRef = new WeakReference<>(parent);
        metricsHelper = helper;
        uiConfig = YodaUiConfig.getInstance().getConfigJson();
        paint = new Paint(); //画笔参数
        paint.setAntiAlias(true);

        // A value without the '#' prefix gets one, so "ffffff" is read as "#ffffff". Any read or
        // parse failure falls back to white.
        JSONObject jsonObject = YodaUiConfig.getInstance().getConfigJson();
        if (jsonObject != null && jsonObject.has("backgroundColor")) {
            try {
                String backgroundColor = jsonObject.getString("backgroundColor");
                if (!backgroundColor.startsWith("#")) {
                    backgroundColor = "#" + backgroundColor;
                }
                currentColor = Color.parseColor(backgroundColor);
            } catch (Exception e) {
                e.printStackTrace();
                currentColor = Color.WHITE;
            }
        }

        // These are only starting values; drawMask sets the color, style and stroke again on every
        // call.
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(10f);
        // 读取资源文件颜色，否则用默认值（下标对应属性数组的顺序）
        TypedArray typedArray = helper.getContext().getTheme().obtainStyledAttributes(
                null,
                new int[]{
                        R.attr.yodaFaceDetectionFrameGradientColorEnd,
                        R.attr.yodaFaceDetectionFrameGradientColorQuarter,
                        R.attr.yodaFaceDetectionFrameGradientColorStart,
                        R.attr.yodaFaceDetectionFrameGradientColorThird
                },
                0,
                0);
        // Each index follows the requested attribute array (0 End, 1 Quarter, 2 Start, 3 Third),
        // so the gradient is rebuilt in the order Start, Quarter, Third, End. Any attribute the
        // theme lacks keeps its default.
        if (typedArray != null) {
            gradientColors = new int[]{
                    typedArray.getColor(2, 0xffffd000),
                    typedArray.getColor(1, 0xffffe82e),
                    typedArray.getColor(3, 0xffffcd00),
                    typedArray.getColor(0, 0xffffbd00)
            };
            typedArray.recycle();
        }
        // Later steps overwrite earlier ones. Precedence is therefore: all four pColor keys, then
        // pColor1 alone, then an enabled theme color, then the theme attributes.
        JSONObject attrsObject = YodaUiConfig.getInstance().getConfigJson();
        if (attrsObject != null) {
            if (YodaUiConfig.getInstance().isThemeColorEnabled()) {
                int themeColor = YodaUtils.parseColor(YodaUiConfig.getInstance().getThemeColor(), 1);
                // A theme color that parses to white is ignored, so the attribute gradient stays.
                if (themeColor != Color.WHITE) {
                    gradientColors = new int[]{
                            themeColor,
                            themeColor,
                            themeColor,
                            themeColor
                    };
                }
            }
            if (attrsObject.has("pColor1")) {
                String pColorStart = null;
                try {
                    pColorStart = attrsObject.getString("pColor1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 仅接受不带"#"前缀的颜色值，否则为0
                int colorInt = 0;
                if (!TextUtils.isEmpty(pColorStart)) {
                    try {
                        if (!pColorStart.startsWith("#")) {
                            colorInt = Color.parseColor("#" + pColorStart);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                gradientColors = new int[]{
                        colorInt,
                        colorInt,
                        colorInt,
                        colorInt
                };
            }
            // With all four keys present, pColor1 to pColor4 fill slots 0 to 3 in order. A slot
            // whose value has a '#' or fails to parse stays 0. All strings are read before any
            // parsing, so one getString failure leaves all four slots at 0.
            if (attrsObject.has("pColor1")
                    && attrsObject.has("pColor2")
                    && attrsObject.has("pColor3")
                    && attrsObject.has("pColor4")) {

                int colorZero = 0;
                int colorFirst = 0;
                int colorSecond = 0;
                int colorThird = 0;
                try {
                    String pColorOne = attrsObject.getString("pColor1");
                    String pColorTwo = attrsObject.getString("pColor2");
                    String pColorThree = attrsObject.getString("pColor3");
                    String pColorFour = attrsObject.getString("pColor4");

                    if (!TextUtils.isEmpty(pColorOne)) {
                        try {
                            if (!pColorOne.startsWith("#")) {
                                colorZero = Color.parseColor("#" + pColorOne);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(pColorTwo)) {
                        try {
                            if (!pColorTwo.startsWith("#")) {
                                colorFirst = Color.parseColor("#" + pColorTwo);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(pColorThree)) {
                        try {
                            if (!pColorThree.startsWith("#")) {
                                colorSecond = Color.parseColor("#" + pColorThree);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(pColorFour)) {
                        try {
                            if (!pColorFour.startsWith("#")) {
                                colorThird = Color.parseColor("#" + pColorFour);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gradientColors = new int[]{
                        colorZero,
                        colorFirst,
                        colorSecond,
                        colorThird
                };
            }
        } else {
            // Without a config JSON, only an enabled, non-white theme color can replace the
            // attribute gradient.
            if (YodaUiConfig.getInstance().isThemeColorEnabled()) {
                int defaultThemeColor = YodaUtils.parseColor(YodaUiConfig.getInstance().getThemeColor(), 1);
                if (defaultThemeColor != Color.WHITE) {
                    gradientColors = new int[]{
                            defaultThemeColor,
                            defaultThemeColor,
                            defaultThemeColor,
                            defaultThemeColor
                    };
                }
            }
        }
    }

    @Override
    public final void drawMask(Canvas canvas) {
        // The outer save pairs with the last restore. Clipping to bounds minus the circle keeps
        // the background fill out of the hole so the camera shows through. This needs initGeometry
        // first, because bounds and maskPath start null.
        canvas.save();
        canvas.clipRect(bounds);
        canvas.clipPath(maskPath, Region.Op.DIFFERENCE);

        // 背景
        paint.setColor(currentColor);
        paint.setStyle(Paint.Style.FILL);
        // 绘制背景
        canvas.drawRect(0, 0, metricsHelper.getWidth(), metricsHelper.getHeight(), paint);

        if (sweepGradient == null) {
            sweepGradient = new SweepGradient(metricsHelper.getWidth() / 2f, metricsHelper.getHeight() * TOP_RATIO + metricsHelper.getWidth() * RADIUS_RATIO, gradientColors, null);
        }
        // The oval matches the hole and is then grown by 20px on every side. For 1080x1920 it goes
        // from (65.88, 345.6, 1014.12, 1293.84) to (45.88, 325.6, 1034.12, 1313.84), so the 20px
        // stroke lies 10 to 30px outside the hole's edge.
        if (arcBounds == null) {
            float centerX = metricsHelper.getWidth() / 2f;
            float radius = metricsHelper.getWidth() * RADIUS_RATIO;
            float left = centerX - radius;
            float top = metricsHelper.getHeight() * TOP_RATIO;
            float right = radius * 2 + left;
            float bottom = radius * 2 + top;
            float strokeBreadth = 20;
            arcBounds = new RectF(left, top, right, bottom);
            arcBounds.left -= strokeBreadth;
            arcBounds.top -= strokeBreadth;
            arcBounds.right += strokeBreadth;
            arcBounds.bottom += strokeBreadth;
        }

        // The stroke settings stay on paint between calls. The shader is cleared so that the base
        // ring is drawn in its flat color.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(20);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setShader(null);

        canvas.save();
        // Android measures arc angles clockwise from 3 o'clock. Rotating 90° about the circle
        // centre moves the start of both arcs, and of the gradient, to 6 o'clock.
        canvas.rotate(90f, metricsHelper.getWidth() / 2f, metricsHelper.getHeight() * TOP_RATIO + metricsHelper.getWidth() * RADIUS_RATIO);
        // 先画一个半透明的底环(0~330deg)，弧线画在它上面
        paint.setColor(0x55000000);
        paint.setShader(null);
        canvas.drawArc(arcBounds, 0, 330, false, paint);

        // 绘制弧线
        paint.setColor(Color.BLACK);
        // While a shader is set, paint's color is not used and the gradient colors the arc. A
        // sweepAngle of 165 would cover half of the 330° base ring.
        paint.setShader(sweepGradient);
        canvas.drawArc(arcBounds, 0, sweepAngle, false, paint);
        canvas.restore();

        // The shader is cleared because the next call's background fill sets only the color. A
        // shader left on paint would paint the background with the gradient.
        paint.setShader(null);
        canvas.restore();
    }

    @Override
    public final void animateTo(float targetAngle, ValueAnimator.AnimatorUpdateListener listener) {
        // A running animation is never interrupted: this call is dropped and the given update
        // listener is not attached.
        if (animator != null && animator.isRunning()) {
            return;
        }
        // Runs linearly from the current sweepAngle over 200 ms. The values in between reach only
        // the caller's update listener, which has to redraw; sweepAngle itself jumps to
        // targetAngle when the animation ends or is cancelled.
        animator = ValueAnimator.ofFloat(sweepAngle, targetAngle);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(200);
        animator.addListener((new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sweepAngle = targetAngle;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                sweepAngle = targetAngle;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }));
        animator.addUpdateListener(listener);
        animator.start();
    }

    @Override
    public final void animateToFullSweep(float targetAngle, Animator.AnimatorListener listener, ValueAnimator.AnimatorUpdateListener updateListener) {
        // Unlike animateTo, this cancels any running animation first. That animation's own
        // listener then sets sweepAngle to its own target.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Runs from targetAngle to 330 in 100 ms. The repeat count is 0, so REVERSE never applies
        // and the animation plays once.
        animator = ValueAnimator.ofFloat(targetAngle, 330);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(100);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(0);
        animator.addUpdateListener(updateListener);
        animator.start();
        // The listeners are attached after start(). At the end, FaceMaskAnimatorListener fixes
        // sweepAngle at 330 and asks for a redraw.
        animator.addListener(listener);
        animator.addListener(new FaceMaskAnimatorListener(this));
    }

    @Override
    public final void initGeometry() {
        // Call this once metricsHelper's size is known and before drawMask. It rebuilds the hole
        // only; arcBounds and sweepGradient keep their first values.
        bounds = new RectF(0, 0, metricsHelper.getWidth(), metricsHelper.getHeight());

        maskPath = new Path();
        maskPath.addCircle(metricsHelper.getWidth() / 2f,
                metricsHelper.getHeight() * TOP_RATIO + metricsHelper.getWidth() * RADIUS_RATIO,
                metricsHelper.getWidth() * RADIUS_RATIO, Path.Direction.CW);
    }

    @Override
    public final float getRadius() {
        return radius;
    }

    @Override
    public final void setListener(View.OnClickListener listener) {
        bindClickListener(listener);
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final int getFillColor() {
        return fillColor;
    }

    @Override
    public final float getArcLength() {
        return ARC_LENGTH;
    }

    @Override
    public final float getTopRatio() {
        return TOP_RATIO;
    }

    @Override
    public final float getSizeRatio() {
        return SIZE_RATIO;
    }

    @Override
    public final float getRadiusRatio() {
        return 0.494f;
    }

    @Override
    public final void saveColor() {
        // Pairs with restoreColor, so a temporary setCurrentColor can be undone.
        savedColor = currentColor;
    }

    @Override
    public final void restoreColor() {
        currentColor = savedColor;
    }

    @Override
    public final void setCurrentColor(int color) {
        currentColor = color;
    }
}
