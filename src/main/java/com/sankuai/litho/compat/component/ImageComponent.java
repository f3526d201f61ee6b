/*
 * Builds an ImageDrawable from a node's attributes and the services in the registry, then sets it
 * as the drawable of a LithoImageComponent builder. Placeholders, URL and loader, scale type,
 * blur, size, tint and tracing are each filled in only when their attribute or service is present.
 * setBorder turns the four corner radii into an eight-value radius array and adds a drawn border
 * only for a non-zero color with a positive width.
 */
package com.sankuai.litho.compat.component;

import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.litho.c;
import com.facebook.litho.m;
import com.facebook.yoga.YogaEdge;
import com.meituan.android.dynamiclayout.config.DynamicLogConfig;
import com.meituan.android.dynamiclayout.controller.image.ImageLoaderController;
import com.meituan.android.dynamiclayout.utils.AttributeUtils;
import com.meituan.android.dynamiclayout.utils.DynamicLog;
import com.meituan.android.dynamiclayout.vdom.ServiceRegistry;
import com.meituan.android.dynamiclayout.vdom.VNode;
import com.meituan.android.dynamiclayout.vdom.service.ImageService;
import com.meituan.android.dynamiclayout.vdom.service.DrawableService;
import com.meituan.android.dynamiclayout.vdom.service.ImageDecoratorService;
import com.meituan.android.dynamiclayout.vdom.service.ImageRequestService;
import com.meituan.android.dynamiclayout.vdom.service.TintService;
import com.sankuai.litho.component.LithoImageComponent;
import com.sankuai.litho.drawable.ImageDrawable;
import com.sankuai.litho.drawable.ImageLoaderUtils;
import com.sankuai.litho.utils.LithoUtils;

@Keep
public class ImageComponent extends BaseComponent<LithoImageComponent.Builder> {
    /**
     * Tag for the debug log written at the end of applyProperties.
     */
    private static final String TAG = "ImageComponent";

    private final static int MIN_BLUR_PERCENT = 1;
    private final static int MAX_BLUR_PERCENT = 100;

    @Override
    protected void applyProperties(m componentContext,
                                   LithoImageComponent.Builder builder,
                                   VNode node,
                                   ServiceRegistry services) {
        ImageDrawable.Builder imageDrawableBuilder = new ImageDrawable.Builder();

        //设置动图循环次数
        int loopCount = AttributeUtils.parseInt(node.getAttribute("loop-count"), 0);
        // A count above 0 is used as is; 0, a negative value or a missing attribute becomes -1.
        // For example, "3" gives 3 and "0" gives -1.
        imageDrawableBuilder.setLoopCount(loopCount > 0 ? loopCount : -1);

        //设置占位符和错误占位符
        DrawableService drawableService = services.getService(DrawableService.class);
        // Placeholders need a DrawableService; each is set only when its attribute is non-empty
        // and the service returns a drawable.
        if (drawableService != null) {
            String defaultSrc = node.getAttribute("default-src");
            if (!TextUtils.isEmpty(defaultSrc)) {
                Drawable placeHolderDrawable = drawableService.getDrawable(defaultSrc);
                if (placeHolderDrawable != null) {
                    imageDrawableBuilder.setPlaceholder(placeHolderDrawable);
                }
            }

            String defaultErrorSrc = node.getAttribute("default-error-src");
            if (!TextUtils.isEmpty(defaultErrorSrc)) {
                Drawable errorPlaceHolderDrawable = drawableService.getDrawable(defaultErrorSrc);
                if (errorPlaceHolderDrawable != null) {
                    imageDrawableBuilder.setErrorPlaceholder(errorPlaceHolderDrawable);
                }
            }
        }

        // src stays null unless an ImageService is registered, so without one no URL or loader is
        // set and the debug log prints null. setImageService runs either way, possibly with null.
        String src = null;
        if (services.getService(ImageService.class) != null) {
           //设置图片路径
            src = node.getAttribute("src");
            ImageLoaderController loaderController = services.getService(ImageLoaderController.class);
            ImageLoaderUtils.bindLoader(loaderController, imageDrawableBuilder, src);
            imageDrawableBuilder.setUrl(src);
        }
        imageDrawableBuilder.setImageService(services.getService(ImageService.class));

        //设置图片scaleType属性
        String scaleType = node.getAttribute("scale-type");
        // Matching is exact and case-sensitive. fit-xy-aspect maps to FIT_XY just like fit-xy, and
        // any other value leaves the scale type unset.
        if (!TextUtils.isEmpty(scaleType)) {
            ImageView.ScaleType nativeScaleType = null;

            switch (scaleType) {
                case "center":
                    nativeScaleType = ImageView.ScaleType.CENTER;
                    break;
                case "fit-xy":
                case "fit-xy-aspect":
                    nativeScaleType = ImageView.ScaleType.FIT_XY;
                    break;
                case "center-crop":
                    nativeScaleType = ImageView.ScaleType.CENTER_CROP;
                    break;
                case "center-inside":
                    nativeScaleType = ImageView.ScaleType.CENTER_INSIDE;
                    break;
                case "fit-center":
                    nativeScaleType = ImageView.ScaleType.FIT_CENTER;
                    break;
                case "fit-start":
                    nativeScaleType = ImageView.ScaleType.FIT_START;
                    break;
                case "fit-end":
                    nativeScaleType = ImageView.ScaleType.FIT_END;
                    break;
            }
            if (nativeScaleType != null) {
                imageDrawableBuilder.setScaleType(nativeScaleType);
            }
        }

        //高斯模糊属性（百分比）
        String blurStr = node.getAttribute("blur-percent");
        if (!TextUtils.isEmpty(blurStr)) {
            //模糊程度限制在1-100%
            int mBlurValue = AttributeUtils.parseInt(blurStr, 0);
            // Out-of-range values are clamped, not rejected: "0" or "-5" gives 1, "150" gives 100,
            // and "40" stays 40.
            if (mBlurValue < MIN_BLUR_PERCENT) {
                mBlurValue = MIN_BLUR_PERCENT;
            } else if (mBlurValue > MAX_BLUR_PERCENT) {
                mBlurValue = MAX_BLUR_PERCENT;
            }
            imageDrawableBuilder.setBlurPercent(mBlurValue);
        }

        String widthStr = node.getAttribute("width");
        String heightStr = node.getAttribute("height");
        // width and height become pixels, 0 when missing, and are passed to the drawable.
        int mWidth = AttributeUtils.parseDimension(componentContext, widthStr, 0);
        int mHeight = AttributeUtils.parseDimension(componentContext, heightStr, 0);
        imageDrawableBuilder.setWidth(mWidth);
        imageDrawableBuilder.setHeight(mHeight);

        // The request, decorator and tint-trace services are optional. Each is passed as looked
        // up, and the trace is null when no TintService is registered.
        imageDrawableBuilder.setImageRequestService(services.getService(ImageRequestService.class));

        imageDrawableBuilder.setImageDecoratorService(services.getService(ImageDecoratorService.class));

        imageDrawableBuilder.setImageTrace(services.getService(TintService.class) != null ? services.getService(TintService.class).getImageTrace() : null);

        // The tint color defaults to 0 when tint-color is missing.
        imageDrawableBuilder.setTintColor(AttributeUtils.parseColorOrDefault(node.getAttribute("tint-color"), 0));

        // The drawable is built once per call from everything set above, and it is given to the
        // builder after the optional debug log.
        ImageDrawable drawable = imageDrawableBuilder.build();

        if (DynamicLogConfig.isDebugEnabled()) {
            DynamicLog.debug(TAG, "applyProperties url=%s,width=%s,height=%s", src, widthStr, heightStr);
        }

        builder.drawable(drawable);
    }

    @Override
    protected LithoImageComponent.Builder createBuilder(m componentContext, VNode node) {
        LithoImageComponent.Builder builder = LithoImageComponent.create(componentContext);
        // Reports ImageView as the view class name.
        LithoUtils.setViewClassName(builder, "android.widget.ImageView");
        return builder;
    }

    /**
     * Radii go into the array clockwise from top-left, which differs from the parameter order: TL,
     * TR, BR, BL, each written twice as its x and y radius.
     */
    @Override
    protected void setBorder(m componentContext, LithoImageComponent.Builder builder,
                             int mBorderColor, int mBorderWidth, int mBorderTLR, int mBorderTRR,
                             int mBorderBLR, int mBorderBRR) {
        //设置圆角属性，每个角两个值
        float borderRadius[] = new float[8];
        borderRadius[0] = mBorderTLR;
        borderRadius[1] = mBorderTLR;
        borderRadius[2] = mBorderTRR;
        borderRadius[3] = mBorderTRR;
        borderRadius[4] = mBorderBRR;
        borderRadius[5] = mBorderBRR;
        borderRadius[6] = mBorderBLR;
        borderRadius[7] = mBorderBLR;

        builder.borderRadius(borderRadius);

        //设置圆角边框
        if (mBorderColor != 0 && mBorderWidth > 0) {
            // Only the top-left radius feeds d, reduced by half the border width (integer
            // division) and by 1. A radius of 10 with width 4 gives 10 - 2 - 1 = 7, and with width
            // 3 gives 10 - 1 - 1 = 8. The result is passed to builder.j.
            c componentLayoutBorder = c.a(componentContext)
                    .f(YogaEdge.ALL, mBorderWidth).c(YogaEdge.ALL, mBorderColor)
                    .d(mBorderTLR - mBorderWidth / 2 - 1)
                    .a();
            builder.j(componentLayoutBorder);
        }
    }
}
