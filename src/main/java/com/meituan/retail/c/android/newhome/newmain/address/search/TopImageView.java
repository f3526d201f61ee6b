/*
 * Image view that scales its drawable evenly until it covers the whole padded area, and keeps it
 * pinned at the top-left corner so any overflow is cut off at the right or bottom edge. Each
 * constructor switches the view to matrix scaling and asks DyResLoader for a default address
 * picture. When that picture arrives, it replaces the current drawable and is fitted again. The
 * fit is recomputed from setFrame and onLayout, so both a size change and a new drawable end up
 * scaled to the current bounds.
 */
package com.meituan.retail.c.android.newhome.newmain.address.search;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.meituan.retail.c.android.dyres.DyResCallback;
import com.meituan.retail.c.android.dyres.DyResLoader;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 等比缩放铺满并从左上角对齐显示图片的控件
 */
public class TopImageView extends AppCompatImageView{
    /**
     * Shared by every PatchProxy check in the class. Whenever isSupport returns true, the
     * arguments go to accessDispatch and the method's own body is skipped, including the
     * placeholder load in a constructor.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("d46c4eee4cb6227f41ab6ea0966e4c04");
    }

    public TopImageView(Context context) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "b9186cdb7c73984126b33f5cbbbc7d74", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "b9186cdb7c73984126b33f5cbbbc7d74");
            return;
        }
        // Each constructor ends with the same setup, so views built in code and views inflated
        // from XML behave the same.
        loadPlaceholder();
    }

    public TopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "45ec6755170eb08ffc46b142eb77efbb", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "45ec6755170eb08ffc46b142eb77efbb");
            return;
        }
        loadPlaceholder();
    }

    public TopImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, Integer.valueOf(defStyleAttr)}, this, changeQuickRedirect, false, "531d1efd5785eb548c03b9e75a17e157", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, Integer.valueOf(defStyleAttr)}, this, changeQuickRedirect, false, "531d1efd5785eb548c03b9e75a17e157");
            return;
        }
        loadPlaceholder();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.isSupport(new Object[]{changed ? (byte) 1 : (byte) 0, Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom)}, this, changeQuickRedirect, false, "ce9af8cdb8bfaa49a1026e5a77996ee2", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{changed ? (byte) 1 : (byte) 0, Integer.valueOf(left), Integer.valueOf(top), Integer.valueOf(right), Integer.valueOf(bottom)}, this, changeQuickRedirect, false, "ce9af8cdb8bfaa49a1026e5a77996ee2");
            return;
        }
        // The fit runs after super.onLayout, so getWidth and getHeight already hold the final
        // size.
        super.onLayout(changed, left, top, right, bottom);
        fitImageToView();
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(r), Integer.valueOf(b)}, this, changeQuickRedirect, false, "d4053ad0ce51e63f783d8f2f37be4150", 4611686018427387904L)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{Integer.valueOf(l), Integer.valueOf(t), Integer.valueOf(r), Integer.valueOf(b)}, this, changeQuickRedirect, false, "d4053ad0ce51e63f783d8f2f37be4150")).booleanValue();
        }
        // This fit reads the size from before the frame changes; View.layout calls onLayout after
        // setFrame, and onLayout fits again with the new size.
        fitImageToView();
        return super.setFrame(l, t, r, b);
    }


    /**
     * 加载占位图
     */
    private void loadPlaceholder() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a097e66d06e4c0e8b78947d3468566ed", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a097e66d06e4c0e8b78947d3468566ed");
            return;
        }
        // The view applies setImageMatrix only in MATRIX mode; under the default fit-centre mode,
        // the scale set in fitImageToView would be ignored.
        setScaleType(ScaleType.MATRIX);
        DyResLoader.load(com.meituan.android.paladin.PaladinEntry.trace(R.drawable.maicai_home_dyres_iv_address_default), new DyResCallback() {
            @Override
            public void onLoaded(Drawable... res) {
                if (PatchProxy.isSupport(new Object[]{res}, this, changeQuickRedirect, false, "978f60fa4b86dab0fe14647ae354267c", 4611686018427387904L)) {
                    PatchProxy.accessDispatch(new Object[]{res}, this, changeQuickRedirect, false, "978f60fa4b86dab0fe14647ae354267c");
                    return;
                }
                // Only the first drawable handed back is used. Setting it changes the intrinsic
                // size, so the fit must be redone right after.
                TopImageView.this.setImageDrawable(res[0]);
                rescaleView(TopImageView.this);
            }
        });
    }

    /**
     * Static entry point that lets other code refit a view after changing its drawable or size.
     */
    public static void rescaleView(TopImageView view) {
        view.fitImageToView();
    }

    private void fitImageToView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "a1b9d50d76198aba1d2e3ebe91ceae96", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "a1b9d50d76198aba1d2e3ebe91ceae96");
            return;
        }
        Drawable drawable = getDrawable();
        // With no drawable there is nothing to measure, and the current matrix is left as it is.
        if (drawable == null) {
            return;
        }

        Matrix matrix = getImageMatrix();
        // Padding is taken off, so the image covers only the content area.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int bWidth = drawable.getIntrinsicWidth();
        int bHeight = drawable.getIntrinsicHeight();
        float scale;
        // Compares the aspect ratios without division. For a 200x100 image in a 300x300 area,
        // 200*300=60000 > 100*300=30000, so scale = 300/100 = 3. That gives 600x300, which fills
        // the height and overflows to the right. A 100x200 image takes the else branch with
        // 300/100 = 3, giving 300x600, which overflows at the bottom.
        if (bWidth * viewHeight > bHeight * viewWidth) {
            scale = (float) viewHeight / (float) bHeight;
        } else {
            scale = (float) viewWidth / (float) bWidth;
        }
        // setScale replaces the whole matrix with a pure scale and no translation, which is what
        // keeps the image anchored at the top-left.
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
    }
}
