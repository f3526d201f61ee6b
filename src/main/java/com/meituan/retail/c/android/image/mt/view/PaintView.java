/*
 * A custom ImageView reads its rounding, scale, aspect-ratio and placeholder settings from XML
 * attributes in the constructor. It builds a clipping shape from those settings and passes
 * everything to ImageLoader through its PaintViewDelegate getters whenever an image source is set.
 * Measuring goes through ImageViewViewMeasureUtils, which may rewrite the parent's specs to honour
 * the aspect ratio before the superclass measures. With no usable URI, it shows the placeholder,
 * wrapped in the same shape, instead of loading. Animated drawables get their visibility updated
 * on visibility changes and, while the view is attached, on every scroll of the view tree.
 */
package com.meituan.retail.c.android.image.mt.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import com.meituan.retail.c.android.image.options.ImageOptions;
import com.meituan.retail.c.android.image.options.Scale;
import com.meituan.retail.c.android.image.options.shape.Shape;
import com.meituan.retail.c.android.image.placeholder.DefaultPlaceholder;
import com.meituan.retail.c.android.image.utils.ImageLoader;
import com.meituan.retail.c.android.image.utils.ImageUriUtils;
import com.meituan.retail.c.android.image.utils.ImageViewViewMeasureUtils;
import com.meituan.retail.c.android.image.utils.PlaceholderDrawables;
import com.meituan.retail.c.android.newhome.R;
import com.meituan.retail.c.android.utils.NumberUtils;
import com.squareup.picasso.AnimatedDrawable;

public class PaintView extends AppCompatImageView implements PaintViewDelegate {

    /**
     * Reused by every onMeasure pass; its width and height are overwritten with the incoming specs
     * each time rather than allocated anew.
     */
    public ImageViewViewMeasureUtils.Spec measureSpec;
    public Uri imageUri;
    public Shape imageShape;
    /**
     * Integer scale code handed to the loader, defaulting to 6 when the XML leaves it unset.
     */
    public int actualImageScaleType;
    /**
     * Zero, the XML default, is passed unchanged to both the measure utility and the loader
     * options.
     */
    public float viewAspectRatio;

    public int roundedCornerRadius;
    public boolean roundTopLeft;
    public boolean roundTopRight;
    public boolean roundBottomRight;
    public boolean roundBottomLeft;
    public boolean roundAsCircle;
    @ColorInt
    public int roundedOverlayColor;
    public int roundingBorderWidth;
    public int roundingBorderColor;

    public Drawable placeholderDrawable;
    /**
     * When false, getPlaceholderDrawable returns null, so neither the loader options nor
     * showPlaceholder receive a placeholder.
     */
    public boolean needPlaceholder;
    public int placeholderScaleType;
    /**
     * Non-null only between attach and detach, which also guards against registering the listener
     * twice.
     */
    public ViewTreeObserver.OnScrollChangedListener scrollListener;

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        measureSpec = new ImageViewViewMeasureUtils.Spec();
        scrollListener = null;

        // Declared outside the try so the finally block can recycle it even if reading an
        // attribute throws.
        TypedArray a = null;
        try {
            a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.maicai_controls_PaintView, defStyleAttr, 0);

            // -1 marks an absent attribute here and for the placeholder resource below.
            int imageResourceId = a.getResourceId(R.styleable.maicai_controls_PaintView_maicai_controls_pv_actualImageResource, -1);
            if (imageResourceId != -1) {
                imageUri = ImageUriUtils.fromResource(context, imageResourceId);
            }
            actualImageScaleType = a.getInt(R.styleable.maicai_controls_PaintView_maicai_controls_pv_actualImageScaleType, 6);
            viewAspectRatio = a.getFloat(R.styleable.maicai_controls_PaintView_maicai_controls_pv_viewAspectRatio, 0);

            roundedCornerRadius = a.getDimensionPixelSize(R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundedCornerRadius, 0);
            roundTopLeft = a.getBoolean(R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundTopLeft, false);
            roundTopRight = a.getBoolean(R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundTopRight, false);
            roundBottomRight = a.getBoolean(R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundBottomRight, false);
            roundBottomLeft = a.getBoolean(R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundBottomLeft, false);
            roundAsCircle = a.getBoolean(R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundAsCircle, false);
            roundingBorderColor = a.getColor(R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundingBorderColor, Color.WHITE);
            roundingBorderWidth = a.getDimensionPixelSize(R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundingBorderWidth, 0);
            roundedOverlayColor = a.getColor(R.styleable.maicai_controls_PaintView_maicai_controls_pv_roundedOverlayColor, Color.WHITE);

            // 生成用于裁剪的shape
            if (roundedCornerRadius > 0) {
                // A positive radius takes priority over roundAsCircle, so radius 8 with
                // roundAsCircle true still yields a rounded-corner shape. If any corner flag is
                // set, the flags are passed through; with none set, the radius-only constructor is
                // used.
                if (roundTopLeft || roundTopRight || roundBottomRight || roundBottomLeft) {
                    imageShape = new com.meituan.retail.c.android.image.options.shape.RoundedCornerShape(roundedCornerRadius, roundTopLeft, roundTopRight, roundBottomRight, roundBottomLeft);
                } else {
                    imageShape = new com.meituan.retail.c.android.image.options.shape.RoundedCornerShape(roundedCornerRadius);
                }
            } else if (roundAsCircle) {
                // Border width and colour reach only the circle shape; the rounded-corner shapes
                // never receive them.
                imageShape = new com.meituan.retail.c.android.image.options.shape.CircleShape(roundingBorderWidth, roundingBorderColor);
            }

            // 占位图时候使用的圆角大小
            int commonPlaceholderCornerRadius = a.getDimensionPixelSize(R.styleable.maicai_controls_PaintView_maicai_controls_pv_commonPlaceholderCornerRadius, -1);
            // -1 means unset and falls back to the image radius, e.g. radius 12 gives a 12px
            // placeholder corner. An explicit 0 stays 0 and keeps square placeholder corners.
            if (commonPlaceholderCornerRadius < 0) {
                commonPlaceholderCornerRadius = roundedCornerRadius;
            }

            placeholderScaleType = a.getInt(R.styleable.maicai_controls_PaintView_maicai_controls_pv_placeholderImageScaleType, 7);
            int placeholderResourceId = a.getResourceId(R.styleable.maicai_controls_PaintView_maicai_controls_pv_placeholderImage, -1);
            if (placeholderResourceId != -1) {
                placeholderDrawable = context.getResources().getDrawable(placeholderResourceId);
            } else {
                // Without a placeholder resource, a default placeholder is created using the
                // radius worked out above.
                placeholderDrawable = DefaultPlaceholder.create(commonPlaceholderCornerRadius);
            }

            needPlaceholder = a.getBoolean(R.styleable.maicai_controls_PaintView_maicai_controls_pv_needPlaceholder, true);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }

        // Runs during construction, so the view starts a load or shows its placeholder before any
        // setter is called.
        if (imageUri != null || placeholderDrawable != null) {
            loadImage();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The raw specs are stored first, then the utility may adjust them using the aspect ratio,
        // layout params and total horizontal and vertical padding. The adjusted pair is what super
        // measures with.
        measureSpec.width = widthMeasureSpec;
        measureSpec.height = heightMeasureSpec;
        ImageViewViewMeasureUtils.updateMeasureSpec(measureSpec, viewAspectRatio, getLayoutParams(), getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
        super.onMeasure(measureSpec.width, measureSpec.height);
    }

    private void updateDrawableVisibility() {
        // Only animated drawables get visibility updates. Any other drawable is left untouched.
        if (!(getDrawable() instanceof AnimatedDrawable)) {
            return;
        }
        // True only when some part of the view is on screen and the view and all its ancestors are
        // shown. The false restart flag toggles visibility without restarting the animation.
        boolean visible = getGlobalVisibleRect(new Rect()) && isShown();
        getDrawable().setVisible(visible, false);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each visibility callback re-derives visibility from scratch rather than trusting the
        // visibility argument.
        updateDrawableVisibility();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        updateDrawableVisibility();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrollListener == null) {
            // Scrolling can move the view on or off screen without a visibility callback, so every
            // scroll in the tree re-checks the animated drawable.
            scrollListener = this::updateDrawableVisibility;
            getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrollListener != null) {
            // Cleared after removal so the next attach registers a fresh listener.
            getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
            scrollListener = null;
        }
    }

    public void setImageURI(String uri) {
        // Whatever parse returns goes straight to loadImage, which shows the placeholder for a
        // null URI or an empty path.
        imageUri = ImageUriUtils.parse(uri);
        loadImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        imageUri = uri;
        loadImage();
    }

    public void setActualImageResource(@DrawableRes int resId) {
        imageUri = ImageUriUtils.fromResource(getContext(), resId);
        loadImage();
    }

    public void setActualImageScaleType(int scaleType) {
        // Only stores the value; it takes effect at the next loadImage, triggered by setting an
        // image source.
        actualImageScaleType = scaleType;
    }

    @Override
    public void setAspectRatio(float viewAspectRatio) {
        // An effectively unchanged ratio skips the relayout. A new one triggers onMeasure through
        // requestLayout but does not reload the image.
        if (NumberUtils.isEqual(viewAspectRatio, this.viewAspectRatio)) {
            return;
        }
        this.viewAspectRatio = viewAspectRatio;
        requestLayout();
    }

    /**
     * 设置占位图
     */
    public void setPlaceholderDrawable(Drawable drawable) {
        // Like the resource variant below, this only stores the drawable, which is used from the
        // next load or placeholder display.
        placeholderDrawable = drawable;
    }

    public void setPlaceholderDrawableResource(@DrawableRes int resId) {
        placeholderDrawable = getResources().getDrawable(resId);
    }

    @Override
    public Uri getImageURI() {
        return imageUri;
    }

    @Override
    public Shape getImageShape() {
        return imageShape;
    }

    @Override
    public int getActualImageScaleType() {
        return actualImageScaleType;
    }

    @Override
    public float getViewAspectRatio() {
        return viewAspectRatio;
    }

    public int getRoundedCornerRadius() {
        return roundedCornerRadius;
    }

    @Override
    public int getRoundedOverlayColor() {
        return roundedOverlayColor;
    }

    @Override
    public Drawable getPlaceholderDrawable() {
        // Both loadImage and showPlaceholder read the placeholder through this getter, so the flag
        // governs each path.
        if (!needPlaceholder) {
            return null;
        }

        return placeholderDrawable;
    }

    @Override
    public int getPlaceholderScaleType() {
        return placeholderScaleType;
    }

    private void loadImage() {
        // A URI that exists but has an empty path is treated the same as no URI.
        if (getImageURI() == null || TextUtils.isEmpty(getImageURI().getPath())) {
            showPlaceholder();
            return;
        }

        // Each option is read through the getters at call time, so values set earlier through
        // setters are picked up here.
        ImageLoader.load(new ImageOptions.Builder(this, getImageURI())
                .shape(getImageShape())
                .scaleType(getActualImageScaleType())
                .aspectRatio(getViewAspectRatio())
                .overlayColor(getRoundedOverlayColor())
                .placeholder(getPlaceholderDrawable())
                .placeholderScaleType(getPlaceholderScaleType())
                .build());
    }

    private void showPlaceholder() {
        // The placeholder is wrapped with the image shape and the placeholder scale. FIT_XY then
        // stretches that wrapper to the view bounds, replacing any scale type set earlier.
        Drawable loadDrawable = PlaceholderDrawables.wrap(getPlaceholderDrawable(), getImageShape(), Scale.fromType(getPlaceholderScaleType()));
        setScaleType(ScaleType.FIT_XY);
        setImageDrawable(loadDrawable);
    }

    @Override
    public String toString() {
        // Lists the configuration fields under m-prefixed labels; needPlaceholder and the scroll
        // listener are not included.
        return "PaintView{" +
                "mMeasureSpec=" + measureSpec +
                ", mImageURI=" + imageUri +
                ", mShape=" + imageShape +
                ", mActualImageScaleType=" + actualImageScaleType +
                ", mViewAspectRatio=" + viewAspectRatio +
                ", mRoundedCornerRadius=" + roundedCornerRadius +
                ", mRoundTopLeft=" + roundTopLeft +
                ", mRoundTopRight=" + roundTopRight +
                ", mRoundBottomRight=" + roundBottomRight +
                ", mRoundBottomLeft=" + roundBottomLeft +
                ", mRoundAsCircle=" + roundAsCircle +
                ", mRoundingBorderColor=" + roundingBorderColor +
                ", mRoundingBorderWidth=" + roundingBorderWidth +
                ", mRoundWithOverlayColor=" + roundedOverlayColor +
                ", mPlaceholderDrawable=" + placeholderDrawable +
                ", mPlaceholderScaleType=" + placeholderScaleType +
                '}';
    }
}
