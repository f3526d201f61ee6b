/*
 * Draws a scanning overlay on top of a camera preview. Outside the framing rectangle taken from
 * CameraManager it draws a dimmed mask. Inside it draws either a semi-transparent result bitmap,
 * or a white border, a sliding scan line, coloured corner marks and a centred hint below. On its
 * first scanning pass, onDraw starts a repeating ValueAnimator; the animator writes slidePosition
 * and slideAlpha and invalidates, so each frame repaints the line in its new place. The framing
 * rectangle is shared with the camera manager: setScanRect and setCameraManager hand it over in
 * whichever order they run, and onDraw reads it back. Each method first asks PatchProxy whether to
 * dispatch the call elsewhere and, if so, returns without running its own body.
 */
package com.meituan.retail.common.scanner;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.common.scanner.camera.CameraManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the scan status message drawn below the rectangle.
 */
public final class ViewfinderView extends View {
    /**
     * Passed to each PatchProxy check in this class; being static, one value serves all instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Milliseconds; used both as the length of one sweep of the scan line and as the delay before
     * onDraw asks for the next redraw of the frame area.
     */
    private static final int ANIMATION_DURATION = 2500;

    /**
     * Source of the framing rectangles; until it is set, onDraw draws nothing.
     */
    private CameraManager cameraManager;

    /**
     * Non-null from the first scanning draw until stopScanAnimation; animationStarted tracks the
     * same span.
     */
    private ValueAnimator scanAnimator;
    private Drawable defaultSlideDrawable;
    /**
     * if a client call {@link #setCustomizeSlideViewDrawable(Drawable)} ,
     * then it will be drawn instead of default drawable
     */
    private Drawable customSlideDrawable;
    /**
     * One anti-aliased paint is shared by all drawing; onDraw changes its colour, alpha and text
     * size step by step, so each step sets what it needs before drawing.
     */
    private Paint paint;

    private Bitmap resultBitmap;

    /**
     * Distance in pixels from frame.top to the lower edge of the scan line, written by the
     * animator listener and read by onDraw.
     */
    private int slidePosition;
    /**
     * Alpha from 0 to 255 applied to the default slide drawable and its edge line.
     */
    private int slideAlpha = 255;

    private int lineWidth;
    private int maskColor;
    private int resultColor;
    private int cornerColor;
    private int cornerWidth;
    private int cornerHeight;

    private String scanHint;
    /**
     * the measured text width, reset whenever the hint changes
     */
    private int cachedTextWidth = 0;
    private int statusTextColor;
    private int textSize;
    private int textPadding;

    private List<Object> resultPoints;
    private boolean animationStarted;

    /**
     * Last rectangle given to setScanRect, kept so setCameraManager can pass it on if the manager
     * arrives later.
     */
    private Rect scanRect;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When PatchProxy reports a replacement for this constructor, the call is dispatched there
        // and none of the fields below are initialised.
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false,
                "86c7a7867a294678772cc0d27d8a9d29", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false,
                    "86c7a7867a294678772cc0d27d8a9d29");
            return;
        }

        // Resource values are read once here; colours, hint and slide drawable can later be
        // replaced through the setters below.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();

        maskColor = resources.getColor(R.color.maicai_base_viewfinder_mask);
        resultColor = resources.getColor(R.color.maicai_base_result_view);
        resultPoints = new ArrayList<>(5);

        cornerWidth = resources.getDimensionPixelOffset(R.dimen.maicai_base_view_finder_corner_width);
        cornerHeight = resources.getDimensionPixelOffset(R.dimen.maicai_base_view_finder_corner_height);
        cornerColor = resources.getColor(R.color.maicai_base_viewfinder_corner);

        statusTextColor = resources.getColor(R.color.maicai_base_status_text);
        textSize = resources.getDimensionPixelSize(R.dimen.maicai_base_view_finder_text_size);
        textPadding = resources.getDimensionPixelSize(R.dimen.maicai_base_view_finder_text_padding);
        scanHint = resources.getString(R.string.maicai_base_msg_default_status);

        lineWidth = resources.getDimensionPixelOffset(R.dimen.maicai_base_view_finder_rect_line_width);
        defaultSlideDrawable = resources.getDrawable(R.drawable.maicai_base_viewfinder_slide);
    }

    /**
     * 令该 ViewfinderView 与对应的相机管理器绑定
     *
     * @param cameraManager 相机扫码对应的相机管理器
     */
    public void setCameraManager(CameraManager cameraManager) {
        if (PatchProxy.isSupport(new Object[]{cameraManager}, this, changeQuickRedirect, false,
                "ea528fa407da9b0b972b0626ea1842ed", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{cameraManager}, this, changeQuickRedirect, false,
                    "ea528fa407da9b0b972b0626ea1842ed");
            return;
        }

        this.cameraManager = cameraManager;

        // Both must be present: if setScanRect ran first, its rectangle is handed over now;
        // otherwise setScanRect does it when called.
        if (cameraManager != null && scanRect != null) {
            cameraManager.setFramingRect(scanRect);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, changeQuickRedirect, false,
                "5f67a667141bba250b38f53b3596aaed", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, changeQuickRedirect, false,
                    "5f67a667141bba250b38f53b3596aaed");
            return;
        }

        if (cameraManager == null) {
            return; // not ready yet
        }
        Rect frame = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        // The preview rectangle is only checked for null; all drawing uses frame, in view
        // coordinates.
        if (frame == null || previewFrame == null) {
            return;
        }


        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        // Four strips cover everything but the frame: full-width bands above and below it, and
        // side bands between them. The +1 offsets leave the frame's right column and bottom row
        // clear; e.g. frame (100,200,500,600) leaves x 100..500 and y 200..600 unmasked.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.setAlpha(160);
            // A null source rectangle draws the whole bitmap scaled into frame, at paint alpha 160
            // (about 63%).
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            // Called on each scanning draw but creates the animator only once; the frame captured
            // on that call sets the sweep range until stopScanAnimation clears the flag.
            startScanAnimation(frame);
            // draw frame
            paint.setColor(Color.WHITE);
            // The border lies inside the frame: each strip is lineWidth thick and sits against one
            // edge.
            canvas.drawRect(frame.left, frame.top, frame.right, frame.top + lineWidth, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + lineWidth, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - lineWidth, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - lineWidth, frame.top, frame.right, frame.bottom, paint);

            // draw the sliding line
            if (customSlideDrawable == null) {
                // if no Drawable customized , use the default drawable
                int slideBottom = frame.top + slidePosition;
                // The default drawable is stretched from the frame top down to the current
                // position, so it grows as the line moves; a white lineWidth strip at the same
                // alpha marks its lower edge.
                defaultSlideDrawable.setBounds(frame.left, frame.top, frame.right, slideBottom);
                defaultSlideDrawable.setAlpha(slideAlpha);
                defaultSlideDrawable.draw(canvas);

                paint.setAlpha(slideAlpha);
                canvas.drawRect(frame.left, slideBottom - lineWidth, frame.right, slideBottom, paint);

            } else {
                // using a customer slide drawable
                int slideBottom = frame.top + slidePosition;
                // The custom drawable keeps its intrinsic height and is centred on the line
                // position; integer halving rounds down, and a drawable with no intrinsic height
                // (-1) gives an offset of 0. It is not faded by slideAlpha.
                int topOffset = customSlideDrawable.getIntrinsicHeight() / 2;
                customSlideDrawable.setBounds(frame.left, slideBottom - topOffset, frame.right, slideBottom + topOffset);
                customSlideDrawable.draw(canvas);
            }

            // paint the cornerColor
            paint.setAlpha(0xFF);
            paint.setColor(cornerColor);
            // Each corner is an L made of two rectangles flush with that corner: one cornerWidth
            // wide and cornerHeight tall, the other cornerHeight wide and cornerWidth tall. For
            // example, 40 and 8 give a 40x8 bar and an 8x40 bar.
            canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth, frame.top + cornerHeight, paint);
            canvas.drawRect(frame.left, frame.top, frame.left + cornerHeight, frame.top + cornerWidth, paint);
            canvas.drawRect(frame.right - cornerWidth, frame.top, frame.right, frame.top + cornerHeight, paint);
            canvas.drawRect(frame.right - cornerHeight, frame.top, frame.right, frame.top + cornerWidth, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerHeight, frame.left + cornerWidth, frame.bottom, paint);
            canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerHeight, frame.bottom, paint);
            canvas.drawRect(frame.right - cornerHeight, frame.bottom - cornerWidth, frame.right, frame.bottom, paint);
            canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerHeight, frame.right, frame.bottom, paint);

            //draw the status text
            paint.setColor(statusTextColor);
            // Text size must be set before measuring, so that the cached width matches what
            // drawText renders.
            paint.setTextSize(textSize);
            if (cachedTextWidth == 0) {
                cachedTextWidth = (int) paint.measureText(scanHint);
            }
            // x centres the measured text: a 1080-pixel-wide view and a 400-pixel hint give x =
            // 340. y is the text baseline, textPadding below the frame.
            canvas.drawText(scanHint, (width - cachedTextWidth) / 2, frame.bottom + textPadding, paint);
            // Request another update at the animation interval, but don't repaint the entire viewfinder mask.
            postInvalidateDelayed(ANIMATION_DURATION, frame.left, frame.top, frame.right, frame.bottom);

        }

    }

    public void clearResultBitmap() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                "9b208003741dce83f23724370404858d", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "9b208003741dce83f23724370404858d");
            return;
        }

        // The field is cleared before recycling so any later draw sees null rather than a recycled
        // bitmap; the redraw then shows the scanning view again.
        Bitmap oldBitmap = resultBitmap;
        resultBitmap = null;

        if (oldBitmap != null) {
            oldBitmap.recycle();
        }
        invalidate();
    }

    private void startScanAnimation(final Rect rect) {
        if (PatchProxy.isSupport(new Object[]{rect}, this, changeQuickRedirect, false,
                "e6e2f03972868d94bd40997018eb7b47", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{rect}, this, changeQuickRedirect, false,
                    "e6e2f03972868d94bd40997018eb7b47");
            return;
        }
        if (rect == null) {
            return;
        }

        if (animationStarted) {
            return;
        }
        // Values run from lineWidth to the frame height, e.g. 4 to 600 for a 600-pixel-tall frame
        // with lineWidth 4. The rect is captured, so later frame changes do not alter this range.
        scanAnimator = ValueAnimator.ofInt(lineWidth, rect.bottom - rect.top);
        scanAnimator.setDuration(ANIMATION_DURATION);

        // Restarting each cycle makes the line jump back to the top and sweep down again
        // indefinitely, easing in and out along the way.
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        scanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.isSupport(new Object[]{animation}, this, changeQuickRedirect, false,
                        "f6611b54a383f5263672371b9304fe35", 4611686018427387904L)) {
                    PatchProxy.accessDispatch(new Object[]{animation}, this, changeQuickRedirect, false,
                            "f6611b54a383f5263672371b9304fe35");
                    return;
                }
                // The value is boxed as Integer because the animator was built with ofInt.
                slidePosition = (Integer) animation.getAnimatedValue();
                // When the sweep reaches the full height, the position is put back to lineWidth,
                // so that value is drawn at the top instead of at the bottom edge.
                if (slidePosition >= rect.bottom - rect.top) {
                    slidePosition = lineWidth;
                    slideAlpha = 255;
                }
                // fade the line out as it moves down the frame
                slideAlpha = (int) ((rect.height() - slidePosition) * 255 / rect.height() + 102.0);
                // Integer division happens before 102 is added, so alpha stays at 255 for roughly
                // the top 40% of the sweep and falls to 102 at the bottom. For a 400-pixel frame,
                // position 100 gives 191 + 102 = 293, clamped to 255, and position 380 gives 12 +
                // 102 = 114.
                if (slideAlpha > 255) {
                    slideAlpha = 255;
                }

                // Redraws the view each animation frame; onDraw then reads the new position and
                // alpha.
                invalidate();
            }
        });
        scanAnimator.start();
        // Set after start so later onDraw calls return early from this method instead of stacking
        // animators.
        animationStarted = true;
    }

    public void stopScanAnimation() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                "64ad1d5d7257a94be9d4d7b276ecb3c0", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "64ad1d5d7257a94be9d4d7b276ecb3c0");
            return;
        }

        // Returns at once when no animator exists, so repeated calls do nothing.
        if (scanAnimator == null) {
            return;
        }
        scanAnimator.cancel();
        scanAnimator.end();
        scanAnimator = null;
        // Clearing the flag lets the next scanning draw create a fresh animator, so the line
        // resumes on any redraw while no result bitmap is shown.
        animationStarted = false;
    }

    /**
     * 设置边框四角的颜色
     *
     * @param cornerColor 边框的颜色
     */
    public void setCornerColor(int cornerColor) {
        if (PatchProxy.isSupport(new Object[]{cornerColor}, this, changeQuickRedirect, false,
                "b61bfe1b1608efc529845a2cc8906c59", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{cornerColor}, this, changeQuickRedirect, false,
                    "b61bfe1b1608efc529845a2cc8906c59");
            return;
        }

        this.cornerColor = cornerColor;
        // The new colour appears on the next draw, and only in the scanning view, since corners
        // are skipped while a result bitmap is shown.
        invalidate();
    }

    /**
     * 设置显示的提示（二维码识别）
     *
     * @param scanHint 提示语
     */
    public void setScanHint(String scanHint) {
        if (PatchProxy.isSupport(new Object[]{scanHint}, this, changeQuickRedirect, false,
                "691cec8fa154e518fdea39a332fb3e60", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{scanHint}, this, changeQuickRedirect, false,
                    "691cec8fa154e518fdea39a332fb3e60");
            return;
        }

        this.scanHint = scanHint;
        // Resetting the cached width makes the next draw measure the new hint.
        cachedTextWidth = 0;
        invalidate();
    }

    /**
     * 修改取景框的逻辑矩形大小
     *
     * @param scanRect 对应的矩形
     */
    public void setScanRect(Rect scanRect) {
        if (PatchProxy.isSupport(new Object[]{scanRect}, this, changeQuickRedirect, false,
                "503541404cfdfb23be4ff73a8a0d119e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{scanRect}, this, changeQuickRedirect, false,
                    "503541404cfdfb23be4ff73a8a0d119e");
            return;
        }

        this.scanRect = scanRect;
        // Without a manager the rectangle is only stored and no redraw is requested;
        // setCameraManager passes it on later.
        if (cameraManager != null) {
            cameraManager.setFramingRect(scanRect);
            invalidate();
        }
    }

    /**
     * 设置自定义的扫描线的绘制方式，如为空则使用默认的线条
     *
     * @param slideDrawable 自定义的线条绘制方式
     */
    public void setCustomizeSlideViewDrawable(Drawable slideDrawable) {
        if (PatchProxy.isSupport(new Object[]{slideDrawable}, this, changeQuickRedirect, false,
                "394413d7a5546b2829c4293011773b05", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{slideDrawable}, this, changeQuickRedirect, false,
                    "394413d7a5546b2829c4293011773b05");
            return;
        }

        // Passing null brings back the default drawable on the next draw, since onDraw uses the
        // custom one only while it is set.
        customSlideDrawable = slideDrawable;
        invalidate();
    }

    /**
     * 设置取景框外的背景的颜色
     *
     * @param maskColor 取景框外的背景颜色
     */
    public void setMaskColor(@ColorInt int maskColor) {
        if (PatchProxy.isSupport(new Object[]{maskColor}, this, changeQuickRedirect, false,
                "18510e9b1359bda57bfacae4565d4b93", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{maskColor}, this, changeQuickRedirect, false,
                    "18510e9b1359bda57bfacae4565d4b93");
            return;
        }

        // Used for the four outer strips whenever no result bitmap is shown.
        this.maskColor = maskColor;
        invalidate();
    }

}
