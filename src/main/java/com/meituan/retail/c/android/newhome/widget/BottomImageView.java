/*
 * Shows a drawable scaled to cover the view's padded area with its aspect ratio kept, centred
 * horizontally and pinned to the bottom, so any overflow is cropped equally from the left and
 * right or from the top only. The view uses ScaleType.MATRIX, and updateImageMatrix rebuilds the
 * image matrix from the current size and drawable. It runs when a drawable is set, on setFrame and
 * after layout, so the matrix follows both content and size changes.
 */
package com.meituan.retail.c.android.newhome.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Scales the image to cover the view, centers it horizontally and aligns it to the bottom.
 */
public class BottomImageView extends AppCompatImageView {

    /**
     * When PatchProxy.isSupport accepts this redirect for a call, each method here passes the call
     * to PatchProxy.accessDispatch and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("2fa9e96b41d851aa7c2c80513f13f6db");
    }

    /**
     * Delegates through the two- and three-argument constructors, so the matrix scale type is
     * already set when this body runs.
     */
    public BottomImageView(Context context) {
        this(context, null);
        Object[] objects = {context};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "118994269b940fbd764b3dc60a1a3406", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "118994269b940fbd764b3dc60a1a3406");
            return;
        }
    }

    public BottomImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
        Object[] objects = {context, attrs};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "60f5cb9993fce902ac4b057c581e1d42", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "60f5cb9993fce902ac4b057c581e1d42");
            return;
        }
    }

    public BottomImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Object[] objects = {context, attrs, Integer.valueOf(defStyleAttr)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "518a9e0216e73197a85ce19d9f322f64", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "518a9e0216e73197a85ce19d9f322f64");
            return;
        }
        // MATRIX is required, since under any other scale type ImageView sizes the image itself
        // and the matrix built in updateImageMatrix is not the one drawn.
        setMatrixScaleType();
    }

    @Override
    public void onLayout(
            final boolean changed,
            final int left,
            final int top,
            final int right,
            final int bottom) {
        Object[] objects = {changed ? (byte) 1 : (byte) 0, left, top, right, bottom};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "689089b50a230f0a578d322a5ee5bb3f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "689089b50a230f0a578d322a5ee5bb3f");
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
        // Recomputes after super.onLayout with the final bounds, so the matrix matches the size
        // the view is drawn at.
        updateImageMatrix();
    }

    @Override
    public boolean setFrame(final int l, final int t, final int r, final int b) {
        Object[] objects = {l, t, r, b};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "13409572d767383dac6b0dda2eee2f6f", 4611686018427387904L)) {
            return (boolean) PatchProxy.accessDispatch(objects, this, redirect, false, "13409572d767383dac6b0dda2eee2f6f");
        }
        // Runs before super.setFrame, so getWidth and getHeight still return the previous frame's
        // size here; the onLayout pass that follows recomputes with the new size.
        updateImageMatrix();
        return super.setFrame(l, t, r, b);
    }

    @Override
    public void setImageDrawable(@Nullable final Drawable drawable) {
        Object[] objects = {drawable};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "44383241ea9da4f45330bd4732231f88", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "44383241ea9da4f45330bd4732231f88");
            return;
        }
        super.setImageDrawable(drawable);
        // Called after super so getDrawable returns the new drawable; a null drawable leaves the
        // matrix unchanged.
        updateImageMatrix();
    }

    private void setMatrixScaleType() {
        Object[] objects = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "7154cb87b58ffee888c252350a99a4d3", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "7154cb87b58ffee888c252350a99a4d3");
            return;
        }
        setScaleType(ImageView.ScaleType.MATRIX);
    }

    private void updateImageMatrix() {
        Object[] objects = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objects, this, redirect, false, "44c4bfe818331592643e8b6b732364cb", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objects, this, redirect, false, "44c4bfe818331592643e8b6b732364cb");
            return;
        }
        final Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // setScale below replaces the matrix contents, so repeated calls do not stack scales or
        // offsets.
        final Matrix matrix = getImageMatrix();

        // Get view parameters.
        final int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        final int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        // Get image parameters.

        final int dW = drawable.getIntrinsicWidth();
        final int dH = drawable.getIntrinsicHeight();

        // The branch compares aspect ratios by cross-multiplying: if the drawable is relatively
        // wider than the view, height decides the scale and the width overflows, otherwise width
        // decides. Example: view 100x200, drawable 50x50 gives 10000 > 5000, so scale = 200 / 50 =
        // 4.
        float scale = 0F;

        // Get the scale at which the image covers the whole view.
        if (dW * viewHeight > dH * viewWidth) {
            scale = (float) viewHeight / (float) dH;
        } else {
            scale = (float) viewWidth / (float) dW;
        }

        // Get the actual amount that view and image are inconsistent by
        final float wDif = viewWidth - (dW * scale);
        // Both differences are zero or negative because the scaled image covers the view; in the
        // 100x200 example the image becomes 200x200, so wDif = -100 and hDif = 0.
        final float hDif = viewHeight - (dH * scale);

        // Center horizontally, align to the bottom.
        final float xTrans = wDif / 2f;
        // Using the whole height difference, not half, shifts the image up by the full overflow so
        // its bottom meets the padded bottom; with view 200x100 and drawable 50x50, scale 4 gives
        // hDif = -100 and the top 100 pixels are cropped.
        final float yTrans = hDif;

        // Set matrix parameters.
        matrix.setScale(scale, scale);
        // The translation is applied after scaling, so xTrans and yTrans are in view pixels rather
        // than drawable pixels.
        matrix.postTranslate(xTrans, yTrans);
        setImageMatrix(matrix);
    }
}
