/*
 * Decides whether a visible ImageView shows real image content for the grid checker. matches keeps
 * only ImageViews with a drawable, sets size thresholds once from the checker's last size, and
 * then defers to isCandidate. isCandidate runs library-specific checks for Lottie, DPImageView, a
 * Glide request tag and Picasso, and rejects single-colour bitmaps through isUniformBitmap, whose
 * results live in two weak caches until reset. matchesRegion builds a bitmask of grid cells that
 * the view overlaps and asks the remote config whether that mask and the view's size ratios fit a
 * grid rule.
 */
package com.meituan.android.common.weaver.impl.natives.matchers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.request.GenericRequest;
import com.dianping.imagemanager.DPImageView;
import com.meituan.android.common.weaver.impl.RemoteConfig;
import com.meituan.android.common.weaver.impl.natives.GridsChecker;
import com.meituan.android.common.weaver.impl.natives.PagePathHelper;
import com.meituan.android.common.weaver.impl.utils.ViewInsetsHelper;
import com.meituan.android.common.weaver.interfaces.ffp.FFPUtils;
import com.meituan.retail.v.android.R;
import com.squareup.picasso.BitmapResourceDrawable;
import com.squareup.picasso.AnimatedDrawable;

import java.util.HashSet;
import java.util.Random;
import java.util.WeakHashMap;

public final class ImageViewMatcher extends ViewMatcher {
    public final GridsChecker matcherContext;
    public int thresholdWidth;
    public int thresholdHeight;
    /**
     * 50dp converted to pixels in the constructor; it is the minimum second dimension for the
     * large non-bitmap rejection in isCandidate.
     */
    public int minSizePx;
    public int targetViewId;

    /**
     * 判断是否所有像素都是同一个颜色的缓存，因为比较耗时，把已经判断过的Bitmap缓存起来
     */
    public WeakHashMap<Bitmap, Byte> uniformCache = new WeakHashMap<>();

    /**
     * 判断是否所有像素都是同一个颜色的缓存，因为比较耗时，把已经判断过的Bitmap缓存起来
     */
    public WeakHashMap<Bitmap, Byte> nonUniformCache = new WeakHashMap<>();


    public ImageViewMatcher(@NonNull Context context, @NonNull GridsChecker context1) {
        this.matcherContext = context1;

        if (context instanceof Activity) {
            FFPUtils.describeObject(context);
        }
        minSizePx = ViewInsetsHelper.dpToPx(context, 50.0F);
        // getIdentifier yields 0 when no such id exists, and a 0 here turns off the Glide tag
        // check in isCandidate.
        targetViewId = context.getResources().getIdentifier("mtpicasso_view_target", "id", context.getPackageName());
    }

    @Override
    public final void reset() {
        uniformCache.clear();
        nonUniformCache.clear();
    }

    @Override
    public final boolean matches(View view, @Nullable PagePathHelper pagePathHelper) {
        if(!(view instanceof ImageView)){
            return false;
        }
        ImageView imageView = (ImageView) view;
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return false;
        }
        // Thresholds are a third of the checker's last width and height, e.g. 1080x2340 gives
        // 360x780. They are computed while thresholdHeight is 0, so they are computed again on
        // later calls if the last height was under 3.
        if (thresholdHeight == 0) {
            thresholdWidth = matcherContext.getLastWidth() / 3;
            thresholdHeight = matcherContext.getLastHeight() / 3;
        }

        boolean matchResult = false;

        // The result comes only from isCandidate.
        if (isCandidate(drawable, imageView)) {
            matchResult = true;
        }

        Rect bounds = drawable.getBounds();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        return matchResult;
    }

    /**
     * The first check that applies decides the result. Hidden views and views tagged as the
     * placeholder or "_invalidView" never count.
     */
    public final boolean isCandidate(Drawable drawable, ImageView imageView) {
        if (!FFPUtils.isViewVisible(imageView)) {
            //隐藏的不算
            return false;
        }
        if ("ffp_placeholder_view".equals(imageView.getTag(R.id.ffp_placeholder_view))) {
            return false;
        }

        if ("_invalidView".equals(imageView.getTag())) {
            return false;
        }

        // Each library check sits in its own try block, so a failure there falls through to the
        // later checks.
        try {
            // 处理 Lottie
            if (imageView instanceof LottieAnimationView && drawable instanceof LottieDrawable) {
                return true;
            }
        } catch (Throwable e) {
            e.getMessage();
        }

        try {
            // 处理 DPImageView
            if (imageView instanceof DPImageView) {
                DPImageView dpImageView = (DPImageView) imageView;
                return dpImageView.getBitmap() != null;
            }
        } catch (Throwable e) {
            e.getMessage();
        }


        // 处理 Glide
        try {
            // When the target-id tag holds a Glide request, its completion alone decides the
            // result, and every later check is skipped.
            if (targetViewId != 0) {
                Object tag = imageView.getTag(targetViewId);
                if (tag instanceof GenericRequest) {
                }
                if (tag instanceof com.bumptech.glide.request.Request) {
                    boolean complete = ((com.bumptech.glide.request.Request) tag).isComplete();
                    return complete;
                }
            }

            //处理 Picasso
            if (drawable instanceof BitmapResourceDrawable) {
                BitmapResourceDrawable drawable1 = (BitmapResourceDrawable) drawable;
                if (isUniformBitmap(drawable1.getBitmap())) {
                    return false;
                }
            }
            if (drawable instanceof AnimatedDrawable) {
                return true;
            }
        } catch (Throwable e) {
            e.getMessage();
        }

        // A plain BitmapDrawable whose bitmap is null or a single colour is rejected.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable drawable1 = (BitmapDrawable) drawable;
            if (isUniformBitmap(drawable1.getBitmap())) {
                // 纯颜色
                return false;
            }
        }

        //处理正常的ImageView
        if (!(drawable instanceof BitmapDrawable) &&
            (imageView.getMeasuredWidth() > thresholdWidth && imageView.getMeasuredHeight() > minSizePx ||
                imageView.getMeasuredHeight() > thresholdHeight && imageView.getMeasuredWidth() > minSizePx)) {
            // 非 Bitmap 的大尺寸图，不算命中
            return false;
        }

        // Reaching here means the image is a non-uniform bitmap or a small non-bitmap drawable.
        // With thresholds 360x780 and minSizePx 150, a 400x200 vector drawable was rejected above,
        // because 400 > 360 and 200 > 150. A 100x100 one gets here.
        return true;
    }

    /**
     * 图像是否为同一个颜色
     *
     * @param bitmap Bitmap
     * @return 是否为同一个颜色
     */
    public final boolean isUniformBitmap(Bitmap bitmap) {
        // A null bitmap counts as uniform, so its view is rejected.
        if (bitmap == null) {
            return true;
        }
        try {

            // The caches store null values, so only the presence of a key matters. Weak keys let
            // discarded bitmaps drop out.
            if (uniformCache.containsKey(bitmap)) {

                return true;
            }

            if (nonUniformCache.containsKey(bitmap)) {

                return false;
            }

            //所有的宽高用int，在最极限的情况下，也不可能出现越界
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int size = width * height;
            // Bitmaps under 3 px in either dimension count as uniform without sampling.
            if (width < 3 || height < 3) {
                return true;
            }

            // Up to 20 pixels, e.g. 4x5, every pixel is read and compared with the first.
            if (size <= 20) {
                int[] pixels = new int[size];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                int first = pixels[0];
                for (int i = 1; i < size; i++) {
                    if (first != pixels[i]) {
                        nonUniformCache.put(bitmap, null);
                        return false;
                    }
                }
            } else {
                // Larger bitmaps are sampled: first a 3x3 grid of corners, edge midpoints and the
                // centre, e.g. x in {0,4,9} and y in {0,3,7} for 10x8, then random points.
                HashSet<Point> points = new HashSet<>();
                int first = bitmap.getPixel(0, 0);
                points.add(new Point(0, 0));
                // 头,中,尾 九个点是否为同一个颜色
                for (int progress = 0; progress < 3; progress++) {
                    for (int index = 0; index < 3; index++) {
                        int x = 0;
                        if (index == 1) {
                            x = (width - 1) / 2;
                        }
                        if (index == 2) {
                            x = width - 1;
                        }
                        int y = 0;
                        if (progress == 1) {
                            y = (height - 1) / 2;
                        }
                        if (progress == 2) {
                            y = height - 1;
                        }
                        if (first != bitmap.getPixel(x, y)) {
                            nonUniformCache.put(bitmap, null);
                            return false;
                        } else {
                            points.add(new Point(x, y));
                        }
                    }
                }
                Random random = new Random();
                // 随机取点，直到共检查 20 个点
                while (points.size() < 20) {
                    Point point = new Point(random.nextInt(width), random.nextInt(height));
                    if (points.contains(point)) {
                        continue;
                    }
                    if (first != bitmap.getPixel(point.x,point.y)) {
                        nonUniformCache.put(bitmap, null);
                        return false;
                    } else {
                        points.add(point);
                    }
                }
            }
            // A bitmap is cached as uniform only after every sample matches. An exception returns
            // false and caches nothing.
            uniformCache.put(bitmap, null);
        }catch (Throwable throwable){
            throwable.getMessage();
            return false;
        }
        return true;
    }

    /**
     *  判断 view 与各 Cell 的位置关系是否符合远程配置的规则
     * @param context GridsChecker
     * @param pagePathHelper 网中信息
     * @param view ImageView
     * @param frameRect Cell
     * @return 位置关系是否匹配
     */
    public final boolean matchesRegion(@NonNull GridsChecker context, PagePathHelper pagePathHelper, @NonNull View view, @NonNull Rect frameRect) {
        Rect hitRect = GridsChecker.obtainRect();
        // get view hit rect
        view.getHitRect(hitRect);
        // The hit rect is relative to the parent, so it is shifted by the frame origin to share
        // the cells' coordinates.
        hitRect.set(frameRect.left + hitRect.left,
            frameRect.top + hitRect.top,
            frameRect.left + hitRect.right,
            frameRect.top + hitRect.bottom);
        int shouldCrop = 0;;
        // Bit i is set for each overlapping cell; e.g. cells 0 and 2 give 0b101 = 5.
        for (int i = 0; i < context.cells.length; i++) {
            if (context.cells[i].intersects(hitRect)) {
                shouldCrop |= 1 << i;
            }
        }
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        int bound_width = context.getLastWidth();
        int bound_height = context.getLastHeight();
        // Ratios are view size over bounds, e.g. 540/1080 = 0.5. Any size that is not positive
        // yields false without consulting the config.
        if (width > 0 && height > 0 && bound_width > 0 && bound_height > 0 && RemoteConfig.instance.matchesGridRuleWithRatio(pagePathHelper, shouldCrop, width * 1.0f / bound_width, height * 1.0f / bound_height)) {
            return true;
        }
        return false;
    }

    @Override
    public final String getTypeCode() {
        return "I";
    }

    /**
     * Returns "I" for any ImageView, matching getTypeCode, and null for every other view.
     */
    @Override
    @Nullable
    public final String typeCodeFor(View view) {
        if (view instanceof ImageView) {
            return "I";
        }
        return null;
    }
}
