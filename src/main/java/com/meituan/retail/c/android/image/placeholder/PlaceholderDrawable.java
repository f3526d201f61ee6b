/*
 * Paints a loading placeholder: a light fill shaped as a circle or as a rectangle with chosen
 * rounded corners, plus a placeholder icon centered and scaled to the shorter side. onBoundsChange
 * copies each non-empty bounds rect into the bounds field, and draw reads that field, so nothing
 * appears until the drawable has a non-zero size. The icon size comes from SIZE_THRESHOLDS and
 * SIZE_RATIOS, and icons smaller than minSize are left out.
 */
package com.meituan.retail.c.android.image.placeholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.utils.ScreenUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class PlaceholderDrawable extends BitmapDrawable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Fraction of the shorter side used as the icon size. The index is the number of
     * SIZE_THRESHOLDS entries the shorter side reaches, so larger placeholders get a smaller
     * fraction.
     */
    public static final float[] SIZE_RATIOS = {0.55f, 0.4f, 0.3f};
    /**
     * Pixel cut-offs on the shorter side: below 210 uses 0.55, 210 to 329 uses 0.4, and 330 and up
     * uses 0.3.
     */
    public static final int[] SIZE_THRESHOLDS = {210, 330};
    /**
     * Last non-empty bounds. It starts empty, which makes draw a no-op until a real size arrives.
     */
    public RectF bounds;
    /**
     * When true, draw paints a circle inscribed in the bounds and ignores radius and the corner
     * flags.
     */
    public boolean isCircle;
    /**
     * Minimum icon size in pixels, 25dp converted with the app context. A computed icon smaller
     * than this is skipped.
     */
    public int minSize;
    public Paint paint;
    public int radius;
    public boolean roundBottomLeft;
    public boolean roundBottomRight;
    public boolean roundTopLeft;
    public boolean roundTopRight;

    public PlaceholderDrawable(int radius, boolean roundTopLeft, boolean roundTopRight, boolean roundBottomLeft, boolean roundBottomRight) {
        Object[] args = {new Integer(radius), new Byte(roundTopLeft ? (byte) 1 : 0), new Byte(roundTopRight ? (byte) 1 : 0), new Byte(roundBottomLeft ? (byte) 1 : 0), new Byte(roundBottomRight ? (byte) 1 : 0)};
        ChangeQuickRedirect changeQuickRedirect = PlaceholderDrawable.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 6869959)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 6869959);
            return;
        }
        this.bounds = new RectF();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the curved edges. The same paint draws
        // both the fill and the icon.
        this.paint = new Paint(1);
        this.roundTopLeft = roundTopLeft;
        this.roundTopRight = roundTopRight;
        this.roundBottomLeft = roundBottomLeft;
        this.roundBottomRight = roundBottomRight;
        Object[] args2 = {new Integer(radius)};
        ChangeQuickRedirect changeQuickRedirect2 = PlaceholderDrawable.changeQuickRedirect;
        if (PatchProxy.isSupport(args2, this, changeQuickRedirect2, 14100347)) {
            PatchProxy.accessDispatch(args2, this, changeQuickRedirect2, 14100347);
            return;
        }
        // Negative radii are clamped to 0, which gives square corners and zero-size corner
        // patches.
        if (radius < 0) {
            radius = 0;
        }
        this.radius = radius;
        Context appContext = AppInitManager.getAppContext();
        this.minSize = ScreenUtils.dpToPx(appContext, 25.0f);
        ScreenUtils.dpToPx(appContext, 90.0f);
    }

    /**
     * An intrinsic size of 1 by 1 means the placeholder asks for no space of its own. It fills
     * whatever bounds the view assigns.
     */
    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicHeight() {
        return 1;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getIntrinsicWidth() {
        return 1;
    }

    @Override // android.graphics.drawable.Drawable
    public final int getOpacity() {
        // Rounded corners and the circle leave transparent pixels.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Does nothing, so alpha changes never reach the paint.
     */
    @Override // android.graphics.drawable.Drawable
    public final void setAlpha(int alpha) {
    }

    /**
     * Does nothing, so a color filter never tints the fill or the icon.
     */
    @Override // android.graphics.drawable.Drawable
    public final void setColorFilter(@Nullable ColorFilter colorFilter) {
    }

    @Override // android.graphics.drawable.BitmapDrawable
    public final void draw(@NonNull Canvas canvas) {
        Bitmap bitmap;
        Object[] args = {canvas};
        ChangeQuickRedirect changeQuickRedirect = PlaceholderDrawable.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 16673741)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 16673741);
            return;
        }
        LogUtils3.logDebug("CommonPlaceholder", "draw:" + this.bounds.height());
        // Sizes are truncated to int, so bounds under 1 px in either direction count as empty and
        // nothing is drawn.
        int width = (int) this.bounds.width();
        int height = (int) this.bounds.height();
        if (width != 0 && height != 0) {
            RectF rectF = this.bounds;
            Object[] args2 = {canvas, rectF};
            ChangeQuickRedirect changeQuickRedirect2 = PlaceholderDrawable.changeQuickRedirect;
            if (PatchProxy.isSupport(args2, this, changeQuickRedirect2, 14943951)) {
                PatchProxy.accessDispatch(args2, this, changeQuickRedirect2, 14943951);
            } else {
                this.paint.setColor(Color.parseColor("#FAFAFA"));
                // The circle radius is half the shorter side. For example, 200x120 bounds give a
                // 60 px circle centered in the rect.
                if (this.isCircle) {
                    canvas.drawCircle(rectF.centerX(), rectF.centerY(), Math.min(rectF.width() / 2.0f, rectF.height() / 2.0f), this.paint);
                } else {
                    float cornerRadius = this.radius;
                    // Using the same radius on x and y makes circular corners, and all four
                    // corners are rounded at this step.
                    canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, this.paint);
                    // corners that stay square are filled back in over the rounded rect
                    if (!this.roundTopLeft) {
                        float size = this.radius;
                        // The patch spans radius by radius from the corner, enough to cover the
                        // curve drawRoundRect cut away. For example, radius 10 at left 0, top 0
                        // fills 0..10 on both axes.
                        canvas.drawRect(rectF.left, rectF.top, rectF.left + size, rectF.top + size, this.paint);
                    }
                    if (!this.roundTopRight) {
                        float right = rectF.right;
                        float size = this.radius;
                        canvas.drawRect(right - size, rectF.top, right, rectF.top + size, this.paint);
                    }
                    if (!this.roundBottomLeft) {
                        float bottom = rectF.bottom;
                        float size = this.radius;
                        canvas.drawRect(rectF.left, bottom - size, rectF.left + size, bottom, this.paint);
                    }
                    if (!this.roundBottomRight) {
                        float right = rectF.right;
                        float size = this.radius;
                        canvas.drawRect(right - size, rectF.bottom - size, right, rectF.bottom, this.paint);
                    }
                }
            }
            // A redirect here replaces the whole icon step, including the size calculation below.
            Object[] args3 = {canvas, new Integer(width), new Integer(height)};
            ChangeQuickRedirect changeQuickRedirect3 = PlaceholderDrawable.changeQuickRedirect;
            if (PatchProxy.isSupport(args3, this, changeQuickRedirect3, 11607726)) {
                PatchProxy.accessDispatch(args3, this, changeQuickRedirect3, 11607726);
                return;
            }
            Object[] args4 = {new Integer(width), new Integer(height)};
            ChangeQuickRedirect changeQuickRedirect4 = PlaceholderDrawable.changeQuickRedirect;
            int iconSize;
            if (PatchProxy.isSupport(args4, this, changeQuickRedirect4, 11273741)) {
                iconSize = ((Integer) PatchProxy.accessDispatch(args4, this, changeQuickRedirect4, 11273741)).intValue();
            } else {
                // The icon size is based on the shorter side so the icon fits in both directions.
                int min = Math.min(width, height);
                // the ratio index is the number of thresholds the shorter side reaches
                int level = 0;
                // Trace: min 250 passes 210, so level becomes 1; it then fails 330, and ratio 0.4
                // gives 100. Min 400 passes both and stops at level 2 through the != 2 test,
                // giving 120, so the index never runs past the last ratio.
                while (min >= SIZE_THRESHOLDS[level] && ++level != 2) {
                }
                int round = Math.round(min * SIZE_RATIOS[level]);
                // If minSize is 75 px, min 100 gives round 55, which is below 75. iconSize then
                // becomes 0 and no icon is drawn.
                iconSize = round >= this.minSize ? round : 0;
            }
            // The icon is fetched from resources on every draw and must be a BitmapDrawable,
            // otherwise the cast throws.
            if (iconSize != 0 && (bitmap = ((BitmapDrawable) AppInitManager.getAppContext().getResources().getDrawable(R.drawable.maicai_controls_common_placeholder)).getBitmap()) != null) {
                // The scale comes from the bitmap height and applies to both axes, which keeps the
                // aspect ratio. For example, a 48 px tall icon with iconSize 96 is scaled by 2.
                float scale = (float) iconSize / bitmap.getHeight();
                Matrix matrix = new Matrix();
                matrix.preScale(scale, scale, 0.0f, 0.0f);
                // Shifts the scaled icon so an iconSize box sits at the center of the bounds. The
                // halves use integer division.
                matrix.postTranslate(rectF.left + (width / 2) - (iconSize / 2), rectF.top + (height / 2) - (iconSize / 2));
                canvas.drawBitmap(bitmap, matrix, this.paint);
            }
        }
    }

    @Override // android.graphics.drawable.BitmapDrawable, android.graphics.drawable.Drawable
    public final void onBoundsChange(Rect rect) {
        Object[] args = {rect};
        ChangeQuickRedirect changeQuickRedirect = PlaceholderDrawable.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 2799504)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 2799504);
            return;
        }
        // Super runs before the copy, so the base class sees every bounds change, including the
        // empty ones this class ignores.
        super.onBoundsChange(rect);
        LogUtils3.logDebug("CommonPlaceholder", "onBoundsChange:" + (rect.bottom - rect.top));
        // Empty rects are not copied, so a transient zero-size layout keeps the previous bounds
        // and draw still paints at the old size.
        if (rect.width() != 0 && rect.height() != 0) {
            this.bounds.set(rect);
        }
    }
}
