/*
 * Paints the cover colour only in the part of each corner square that lies outside a
 * quarter-circle, so content beneath appears to have rounded corners and everything else stays
 * transparent. onMeasure fixes the size to the item width and the cover height. onDraw caches two
 * bitmaps, rebuilding them when a setter raises needsRedraw or the height changes. It draws the
 * arc bitmap into an offscreen layer and then composites the colour-square bitmap over it with
 * SRC_OUT, which keeps colour only where the arcs left pixels transparent.
 */
package com.meituan.retail.c.android.newhome.componentsb.like.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.android.paladin.PaladinEntry;
import com.meituan.retail.c.android.AppConfig;
import com.meituan.retail.c.android.newhome.componentsb.like.util.ItemSizeUtils;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.retail.v.android.R;

public class CircularCoverView extends View {
    private static final int DEFAULT_COVER_HEIGHT;

    static {
        PaladinEntry.record("229e4291ce867b007b19227127e9793b");
        // Resolved once when the class loads, using the application context. The cached bitmaps
        // use the view's height instead of this value.
        DEFAULT_COVER_HEIGHT = ScreenUtils.dp2px(AppConfig.getContext(), 260.0f);
    }

    /**
     * Radii in pixels; each sets its corner's arc box (2r square) and colour patch (r square),
     * e.g. 30 gives a 60x60 box and a 30x30 patch.
     */
    private int leftTopRadius;
    private int leftBottomRadius;
    private int rightTopRadius;
    private int rightBottomRadius;
    private int coverColor;
    private int coverHeight;
    /**
     * Bitmap width used when drawing, taken from the item width or setWidth rather than the
     * laid-out width.
     */
    private int width;
    private Xfermode xfermode;
    private Bitmap cornerBitmap;
    private Bitmap colorBitmap;
    /**
     * Set by the setters so the next onDraw rebuilds both cached bitmaps with the new width or
     * colour.
     */
    private boolean needsRedraw;
    private Paint paint;

    public CircularCoverView(Context context) {
        this(context, null);
    }

    public CircularCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        leftTopRadius = 30;
        leftBottomRadius = 30;
        rightTopRadius = 30;
        rightBottomRadius = 30;
        coverColor = 0xFFFF1929;
        width = ItemSizeUtils.getItemWidth();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        needsRedraw = false;
        paint = new Paint();
        // When attributes are supplied, any radius left out falls back to 8dp; a view built
        // without attributes keeps the 30px defaults set above.
        int defaultRadius = ScreenUtils.dp2px(context, 8.0f);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[]{R.attr.maicai_home_left_top_radius, R.attr.maicai_home_left_bottom_radius, R.attr.maicai_home_right_top_radius, R.attr.maicai_home_right_bottom_radius, R.attr.maicai_home_cover_color});
            if (array != null) {
                leftTopRadius = array.getDimensionPixelSize(0, defaultRadius);
                leftBottomRadius = array.getDimensionPixelSize(1, defaultRadius);
                rightTopRadius = array.getDimensionPixelSize(2, defaultRadius);
                rightBottomRadius = array.getDimensionPixelSize(3, defaultRadius);
                coverColor = array.getColor(4, coverColor);
                array.recycle();
            }
        }
        // Bitmaps are drawn at 1:1 from the origin, so no filtering is needed.
        paint.setFilterBitmap(false);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are overridden: the width always comes from the item width, whatever
        // the parent allows.
        final int expectWidth = ItemSizeUtils.getItemWidth();
        // An unset or non-positive height falls back to 260dp and keeps that value from then on.
        if (coverHeight <= 0) {
            coverHeight = ScreenUtils.dp2px(getContext(), 260.0f);
        }
        setMeasuredDimension(expectWidth, coverHeight);
    }

    public void setCoverHeight(int coverHeight) {
        // Takes effect at the next measure pass.
        this.coverHeight = coverHeight;
    }

    public void setWidth(int width) {
        this.width = width;
        needsRedraw = true;
    }

    public void setCoverColor(@ColorInt int coverColor) {
        this.coverColor = coverColor;
        needsRedraw = true;
    }

    private Bitmap createCornerBitmap(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFFFFCC44);
        // The arc colour never shows; only its alpha marks where the colour is removed.
        c.drawArc(new RectF(0, 0, leftTopRadius * 2, leftTopRadius * 2), 180, 90, true, p);
        c.drawArc(new RectF(0, h - leftBottomRadius * 2, leftBottomRadius * 2, h), 90, 90, true, p);
        c.drawArc(new RectF(w - rightTopRadius * 2, 0, w, rightTopRadius * 2), 270, 90, true, p);
        c.drawArc(new RectF(w - rightBottomRadius * 2, h - rightBottomRadius * 2, w, h), 0, 90, true, p);
        return bitmap;
    }

    private Bitmap createColorBitmap(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(coverColor);
        // With radius 30 at top-left, this 30x30 square keeps colour only at pixels farther than
        // 30 from (30,30) once SRC_OUT is applied.
        c.drawRect(new RectF(0, 0, leftTopRadius, leftTopRadius), p);
        c.drawRect(new RectF(0, h - leftBottomRadius, leftBottomRadius, h), p);
        c.drawRect(new RectF(w - rightTopRadius, 0, w, rightTopRadius), p);
        c.drawRect(new RectF(w - rightBottomRadius, h - rightBottomRadius, w, h), p);
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            // not laid out yet, fall back to the measured size
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }
        if (width > 0 && height > 0) {
            // The offscreen layer makes SRC_OUT see only the corner bitmap, not whatever was drawn
            // under the view.
            int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

            // A height change forces a rebuild, but a changed view width does not, because the
            // bitmaps use the width field.
            if (needsRedraw || cornerBitmap == null || colorBitmap == null || cornerBitmap.getHeight() != height) {
                cornerBitmap = createCornerBitmap(this.width, height);
                colorBitmap = createColorBitmap(this.width, height);
                needsRedraw = false;
            }

            canvas.drawBitmap(cornerBitmap, 0, 0, paint);
            // SRC_OUT keeps source pixels only where the destination is transparent and discards
            // the destination, so the corner patches lose their arcs.
            paint.setXfermode(xfermode);
            canvas.drawBitmap(colorBitmap, 0, 0, paint);
            // The xfermode is cleared so the next frame draws the corner bitmap normally.
            paint.setXfermode(null);
            canvas.restoreToCount(saveCount);
        }
    }
}
