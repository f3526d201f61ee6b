/*
 * Shows one full-width image inside a box whose height comes from a separate ratio. The image is
 * bottom-aligned, so any extra image height reaches above the box's top edge. initViews reads the
 * screen width once and sizes the image height from imageRatio. setImageUrl loads a bitmap, snaps
 * its aspect to one of two ratios and recomputes targetHeight. onMeasure then takes the box height
 * from expandRatio and stores the difference between the two heights, and onLayout moves the image
 * up by that difference. setExpand only switches expandRatio and asks for a new layout.
 */
package com.meituan.retail.c.android.newhome.componentsb.tophead;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valritor.widget.view.NovaFrameLayout;
import com.meituan.android.paladin.PaladinEntry;
import com.meituan.retail.c.android.image.ImageLoadListener;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.image.utils.ImageLoader;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.ScreenUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HomeTopHeadItemView extends NovaFrameLayout {
    /**
     * Every method below first asks PatchProxy whether a patch is registered for it. If one is,
     * the method hands its arguments to that patch and returns without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        PaladinEntry.record("5d46aa4aa7b74bde300d7becacf52486");
    }

    /**
     * Created in initViews and added as this layout's only child, so it exists for every later
     * measure, layout and load callback.
     */
    private PaintView imageView;

    /**
     * Read once in initViews. Every width and height this view computes is derived from it.
     */
    private int screenWidth;
    /**
     * The image's width over height, snapped to 1.79 or 1.12. It starts at 1.79 so the image can
     * be sized before any bitmap arrives.
     */
    private float imageRatio;
    /**
     * Image height at screenWidth, computed as screenWidth / imageRatio and recomputed after each
     * accepted load.
     */
    private int targetHeight;
    private String imageUrl;
    /**
     * Written in onMeasure and read in onLayout, so a layout uses the offset from the latest
     * measure.
     */
    private int bottomOffset;
    /**
     * Width over height of this view itself: 1.79 by default and when not expanded, 1.19 when
     * expanded. The smaller ratio gives a taller view.
     */
    private float expandRatio;

    /**
     * Static accessors that take the view explicitly; the load listener below reaches the outer
     * view's private state through them. The setters return the value they store.
     */
    public static float setImageRatio(HomeTopHeadItemView view, float imageRatio) {
        view.imageRatio = imageRatio;
        return imageRatio;
    }

    public static int setTargetHeight(HomeTopHeadItemView view, int targetHeight) {
        view.targetHeight = targetHeight;
        return targetHeight;
    }

    public static String getImageUrl(HomeTopHeadItemView view) {
        return view.imageUrl;
    }

    public static int getScreenWidth(HomeTopHeadItemView view) {
        return view.screenWidth;
    }

    public static float getImageRatio(HomeTopHeadItemView view) {
        return view.imageRatio;
    }

    public static PaintView getImageView(HomeTopHeadItemView view) {
        return view.imageView;
    }

    /**
     * Delegates to the two-argument constructor with null attributes, so the ratios and the child
     * view are already set up before the patch check here.
     */
    public HomeTopHeadItemView(Context context) {
        this(context, null);
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, false, "0103d9fc4d2a51a8b548eaa6968f4711", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, false, "0103d9fc4d2a51a8b548eaa6968f4711");
            return;
        }
    }

    /**
     * Changes only expandRatio and leaves targetHeight alone, so expanding shows more of the image
     * and collapsing hides more of its top. At screenWidth 1080, expanded gives a view height of
     * (int)(1080/1.19) = 907 and collapsed gives (int)(1080/1.79) = 603.
     */
    public void setExpand(boolean isExpand) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{new Byte(isExpand ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect2, false, "f1c9c811bac16e94b898cfa1bbced6d4", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(isExpand ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "f1c9c811bac16e94b898cfa1bbced6d4");
            return;
        }
        if (isExpand) {
            this.expandRatio = 1.19f;
        } else {
            this.expandRatio = 1.79f;
        }
        // onMeasure reads expandRatio, so without this call the new height would wait for some
        // other layout pass.
        requestLayout();
    }

    public HomeTopHeadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect2, false, "677efc7c32a02d131bd19d58abe7c29e", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "677efc7c32a02d131bd19d58abe7c29e");
            return;
        }
        // Both ratios must be set before initViews, which divides by imageRatio. At the float
        // default of 0, the division gives infinity and targetHeight would become
        // Integer.MAX_VALUE.
        this.expandRatio = 1.79f;
        this.imageRatio = 1.79f;
        initViews();
    }

    /**
     * Does not use the parent's specs: width is always screenWidth and height is always
     * screenWidth / expandRatio.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect2, false, "673fb371c0ea038cd77153a9213d4601", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, "673fb371c0ea038cd77153a9213d4601");
            return;
        }
        int myWidthSpec = screenWidth;
        int myHeightSpec = (int) (screenWidth / expandRatio);
        imageView.measure(screenWidth, targetHeight);
        // imageView的布局是底部对齐自己，但是顶部和自己不一定是对齐的
        bottomOffset = targetHeight - myHeightSpec;
        LogUtils.log("HomeBannerItemView", "paint view: " + imageView.getHeight() + " " + imageView.getWidth());
        setMeasuredDimension(myWidthSpec, myHeightSpec);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect2, false, "e2de25cc1210a2e84e8f6f42c1f85775", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, "e2de25cc1210a2e84e8f6f42c1f85775");
            return;
        }
        // Spans from -bottomOffset down to this view's own height, so the image's bottom meets the
        // view's bottom. With offset 361 and height 603 it runs from -361 to 603, which is 964
        // tall and equals targetHeight.
        imageView.layout(0, -bottomOffset, right - left, bottom - top);

    }

    /**
     * Runs once, from the constructor. FIT_XY stretches the bitmap to the box given in onLayout,
     * so the snapped ratio, not the bitmap's exact aspect, decides the drawn shape.
     */
    private void initViews() {

        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect2, false, "66993f679acbfc940f0aee72164f3815", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "66993f679acbfc940f0aee72164f3815");
            return;
        }

        screenWidth = ScreenUtils.getScreenWidth(getContext());
        targetHeight = (int) ((float) screenWidth / imageRatio);
        imageView = new PaintView(getContext());

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);
    }

    /**
     * Stores the url before loading so the callback can check that it is still current. Nothing
     * else changes until a load completes.
     */
    public void setImageUrl(String imageUrl) {
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{imageUrl}, this, changeQuickRedirect2, false, "69a0883f0b87bb12331894c711f5092c", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{imageUrl}, this, changeQuickRedirect, false, "69a0883f0b87bb12331894c711f5092c");
            return;
        }
        this.imageUrl = imageUrl;
        ImageLoader.loadBitmap(imageUrl, new ImageLoadListener() {

                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onLoadComplete(String url, Bitmap loadedImage) {
                        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
                        if (PatchProxy.isSupport(new Object[]{url, loadedImage}, this, changeQuickRedirect2, false, "8c3ac7d485695b66bf7b4301ddb9a8f6", 4611686018427387904L)) {
                            PatchProxy.accessDispatch(new Object[]{url, loadedImage}, this, changeQuickRedirect, false, "8c3ac7d485695b66bf7b4301ddb9a8f6");
                            return;
                        }
                        // Drops a result whose url has since been replaced by a later setImageUrl
                        // call, so a slow earlier load cannot overwrite a newer image.
                        if (!TextUtils.equals(getImageUrl(HomeTopHeadItemView.this), url)) {
                            return;
                        }
                        // Within 0.1 of 1.79 the ratio stays 1.79, and anything else becomes 1.12.
                        // For example, 1080x600 gives 1.8 and stays 1.79, while 800x800 gives 1.0
                        // and becomes 1.12.
                        float realRatio = (float) loadedImage.getWidth() / loadedImage.getHeight();
                        if (Math.abs(realRatio - 1.79f) < 0.1) {
                            HomeTopHeadItemView.setImageRatio(HomeTopHeadItemView.this, 1.79f);
                        } else {
                            HomeTopHeadItemView.setImageRatio(HomeTopHeadItemView.this, 1.12f);
                        }
                        // Uses the snapped ratio, not realRatio, so the image height is always
                        // screenWidth/1.79 or screenWidth/1.12.
                        HomeTopHeadItemView.setTargetHeight(HomeTopHeadItemView.this, (int) (getScreenWidth(HomeTopHeadItemView.this) / getImageRatio(HomeTopHeadItemView.this)));
                        LogUtils.log("HomeBannerItemView", "get : " + loadedImage.getHeight() + " " + loadedImage.getWidth() + " imageRadio:" +
                                getImageRatio(HomeTopHeadItemView.this));
                        // requestLayout propagates up to this view, so onMeasure reruns and
                        // recomputes bottomOffset from the new targetHeight.
                        getImageView(HomeTopHeadItemView.this).requestLayout();
                        getImageView(HomeTopHeadItemView.this).setImageBitmap(loadedImage);
                    }

                    // On failure imageUrl keeps the failed url, and the previous bitmap and ratios
                    // stay in place.
                    @Override
                    public void onLoadFailed(String url) {

                    }
                }

        );
    }
}
