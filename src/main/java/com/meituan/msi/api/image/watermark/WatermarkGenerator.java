/*
 * Renders a watermarked copy of an image and returns it as a temp JPEG. generate decodes the
 * source and scales it to the screen width, then places it in an inflated layout. layoutWatermarks
 * and createWatermarkItem fill a bottom panel with icon-and-text rows, and TextWatermarkDrawable
 * can overlay rotated repeating text. The whole view tree is then measured, laid out and drawn
 * into a new bitmap. Every failure ends in context.onError with a client error code, and success
 * returns the file's MSI URL through context.onSuccess. An Activity is needed to inflate the
 * views.
 */
package com.meituan.msi.api.image.watermark;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.image.WaterMaskParam;
import com.meituan.msi.api.image.WaterMaskResponse;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.provider.PathProvider;
import com.meituan.msi.util.ColorUtil;
import com.meituan.msi.util.DisplayUtils;
import com.meituan.msi.util.ImageUtils;
import com.meituan.msi.util.file.FileSizeUtils;
import com.meituan.retail.v.android.R;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * 生成带水印的图片
 */
public final class WatermarkGenerator {

    public final void generate(MsiContext context, WaterMaskParam params) {

        // Only one or two columns are supported, and any other spanCount is rejected before the
        // file is read.
        if (params.spanCount < 1 || params.spanCount > 2) {
            context.onError("spanCount只能是1或者2", ApiError.clientError(29999));
            return;
        }

        final PathProvider pm = context.getFileProvider();
        final String filePath = pm.resolvePath(params.src);
        // An empty resolved path means src could not be mapped to a local file.
        if (TextUtils.isEmpty(filePath)) {
            context.onError(String.format("路径转换错误: %s", params.src), ApiError.clientError(20001));
            return;
        }

        Bitmap bitmap;
        try {
            // Any Throwable from decoding is caught and logged, so it falls through to the same
            // error as a null result.
            bitmap = BitmapFactory.decodeFile(filePath);
        } catch (Throwable t) {
            bitmap = null;
            MsiLogger.d(t.getMessage());
        }

        if (bitmap == null) {
            context.onError(String.format("加载图片失败，路径: %s图片不存在", params.src), ApiError.clientError(20002));
            return;
        }

        // 构建 bitmap
        final Activity activity = context.getActivity();
        Bitmap backBitmap = null;
        // Without an Activity, backBitmap stays null and the request fails below with 20003.
        if (activity != null) {
            final String watermarkText = params.watermarkText;
            final List<WatermarkInfo> watermarkInfoArray = params.watermarkInfoArray;
            try {
                final int width = bitmap.getWidth();
                final int height = bitmap.getHeight();

                // Scales so the width matches the screen width and keeps the aspect ratio. A 1080
                // by 1440 image on a 720-pixel-wide screen gets scale 0.667 and becomes 720 by
                // 960. Images narrower than the screen are enlarged.
                final float scale = (float) DisplayUtils.getScreenWidth() / (float) width;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);

                final Bitmap bitmapTmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                // All later layout uses these scaled sizes, so the output has the scaled size, not
                // the source size.
                final int realWidth = bitmapTmp.getWidth();
                final int realHeight = bitmapTmp.getHeight();

                final View rootView = View.inflate(activity, R.layout.watermark_layout, null);
                final ImageView bgIv = rootView.findViewById(R.id.watermark_bg);
                bgIv.setImageBitmap(bitmapTmp);

                final LinearLayout container = rootView.findViewById(R.id.watermark_container);
                final View textWatermarkView = rootView.findViewById(R.id.global_watermark);

                // 构建 watermark 面板
                final boolean isDark = TextUtils.equals(params.style, "dark");
                // A return of 0 means no rows were added, and then the panel gets no background.
                final int watermarkHeight = layoutWatermarks(activity, realWidth, container, watermarkInfoArray, isDark, params.spanCount);

                if (watermarkHeight != 0) {
                    final Drawable backDrawable;
                    final String backHexColor;
                    if (isDark) {
                        backHexColor = "#33000000";
                    } else {
                        backHexColor = "#E6FFFFFF";
                    }
                    // The dark style puts translucent black behind the rows, and any other style
                    // puts a mostly opaque white.
                    final int backColor = ColorUtil.parseColorOrZero(backHexColor);

                    if (params.blurMode) {
                        // Blur mode crops a bottom strip of the scaled image as tall as the panel,
                        // blurs it, and tints it with the same color. If the panel is taller than
                        // the image, the crop throws and the request fails with 20003.
                        final Bitmap croppedBitmap = Bitmap.createBitmap(bitmapTmp, 0, realHeight - watermarkHeight, realWidth, watermarkHeight);
                        final Bitmap blur = ImageUtils.blur(activity, croppedBitmap);
                        backDrawable = new TintedBitmapDrawable(blur, backColor);
                    } else {
                        backDrawable = new ColorDrawable(backColor);
                    }

                    container.setBackground(backDrawable);
                }

                // 构建倾斜水印文字
                if (TextUtils.isEmpty(watermarkText)) {
                    textWatermarkView.setVisibility(View.GONE);
                } else {
                    final WatermarkConfig watermarkConfig = new WatermarkConfig.WatermarkConfigBuilder()
                            .setText(watermarkText)
                            .build();
                    final Drawable foregroundDrawable = new TextWatermarkDrawable(watermarkConfig);
                    textWatermarkView.setBackground(foregroundDrawable);
                }

                // EXACTLY specs force the root view to the scaled image size, so the panel and
                // overlay line up with the background image.
                rootView.measure(
                        View.MeasureSpec.makeMeasureSpec(realWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(realHeight, View.MeasureSpec.EXACTLY));

                if (rootView.getMeasuredHeight() > 0 && rootView.getMeasuredWidth() > 0) {
                    rootView.layout(0, 0, rootView.getMeasuredWidth(), rootView.getMeasuredHeight());
                    // RGB_565 has no alpha channel, which JPEG cannot store anyway, and it uses
                    // two bytes per pixel.
                    backBitmap = Bitmap.createBitmap(rootView.getMeasuredWidth(), rootView.getMeasuredHeight(), Bitmap.Config.RGB_565);
                    final Canvas canvas = new Canvas(backBitmap);
                    rootView.draw(canvas);
                }
            } catch (Throwable e) {
                backBitmap = null;
            }
        }

        if (backBitmap == null) {
            context.onError("生成图片水印失败", ApiError.clientError(20003));
            return;
        }

        final String waterMarkFileName = pm.getTempFileName(UUID.randomUUID() + ".jpg", 0);

        final File file = new File(pm.getTempDir(), waterMarkFileName);
        final String watermarkedFilePath = file.getAbsolutePath();
        // watermarkedFilePath is only used to log the size after this save.
        FileSizeUtils.saveBitmap(backBitmap, file, Bitmap.CompressFormat.JPEG, 100);
        // 释放生成的位图
        backBitmap.recycle();

        // The file sizes are read only for this debug log. Success is decided by the URL
        // conversion below, not by the save call.
        MsiLogger.d("加水印原图文件大小:" + FileSizeUtils.getFileSize(filePath) + ", 加水印后文件大小:" + FileSizeUtils.getFileSize(watermarkedFilePath));

        final String tempFilePath = pm.toMsiFileUrl(waterMarkFileName);
        // An empty URL is reported as a failure to write the file, with error 20004.
        if (!TextUtils.isEmpty(tempFilePath)) {
            WaterMaskResponse waterMaskResponse = new WaterMaskResponse();
            waterMaskResponse.tempFilePath = tempFilePath;
            context.onSuccess(waterMaskResponse);
        } else {
            context.onError("生成水印图片后，写入本地失败", ApiError.clientError(20004));
        }
    }

    // 水平间距
    static final float HORIZONTAL_SPACE_DP = 12;
    // 底部间距
    static final float BOTTOM_SPACE_DP = 10;
    // 左右边距
    static final float HORIZONTAL_MARGIN_DP = 16;

    /**
     * 构造 watermarkInfoArray 界面，包括多行多列
     */
    public final int layoutWatermarks(Context context, int realWidth, LinearLayout container, List<WatermarkInfo> watermarkInfoArray, boolean isDark, int spanCount) {
        // Null input, or input that is empty after filtering, returns 0, so the caller adds no
        // panel background.
        if (watermarkInfoArray == null) {
            return 0;
        }

        // 清除描述为空的元素
        final Iterator<WatermarkInfo> it = watermarkInfoArray.iterator();
        // Entries with an empty desc are removed from the caller's own list, so
        // params.watermarkInfoArray is changed by this call.
        while (it.hasNext()) {
            if (TextUtils.isEmpty(it.next().desc)) {
                it.remove();
            }
        }

        if (watermarkInfoArray.isEmpty()) {
            return 0;
        }


        final int hMarginPx = DisplayUtils.dpToPxInt(HORIZONTAL_MARGIN_DP);
        final int bSpacePx = DisplayUtils.dpToPxInt(BOTTOM_SPACE_DP);
        final int hSpace = DisplayUtils.dpToPxInt(HORIZONTAL_SPACE_DP);
        // One column's width when two items share a row is the width left after both side margins
        // and the gap, halved. If the margin converts to 32 px and the gap to 24 px, a width of
        // 720 gives (720 - 64 - 24) / 2 = 316.
        final int itemWidth = (realWidth - hMarginPx * 2 - hSpace) / 2;
        // isOneRow is true only for spanCount 2, the only case where two items may share a row.
        final boolean isOneRow = spanCount == 2;
        for (int i = 0; i < watermarkInfoArray.size(); i++) {
            final WatermarkInfo watermarkInfo = watermarkInfoArray.get(i);
            View rowView = createWatermarkItem(context, watermarkInfo, isDark);

            // With no constraint, the measured width is the item's natural width, which decides
            // whether it fits in one column.
            rowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int rowViewWidth = rowView.getMeasuredWidth();

            if (isOneRow && rowViewWidth <= itemWidth) {
                // The last item has no partner, so it takes a full-width row alone.
                if (i + 1 == watermarkInfoArray.size()) {
                    addToLayout(container, rowView, bSpacePx);
                    continue;
                }
                WatermarkInfo nextWatermarkInfo = watermarkInfoArray.get(i + 1);
                View rowViewNext = createWatermarkItem(context, nextWatermarkInfo, isDark);
                rowViewNext.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int rowViewNextWidth = rowViewNext.getMeasuredWidth();
                // 同一行展示左右分栏
                if (rowViewNextWidth <= itemWidth) {
                    final LinearLayout row = new LinearLayout(context);
                    final LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    row.addView(rowView, leftParams);
                    row.addView(new View(context), new LinearLayout.LayoutParams(hSpace, 5));
                    final LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    row.addView(rowViewNext, rightParams);
                    final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rowParams.bottomMargin = bSpacePx;
                    container.addView(row, rowParams);
                    // 消费掉一个元素
                    i++;
                } else {
                    addToLayout(container, rowView, bSpacePx);
                }
            } else {
                // An item wider than a column, and every item when spanCount is 1, takes a
                // full-width row.
                addToLayout(container, rowView, bSpacePx);
            }
        }
        // 测量面板高度
        container.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The height includes each row's bottom margin. The caller crops a strip of this height
        // for blur mode.
        return container.getMeasuredHeight();
    }

    /**
     * 添加简单行
     */
    public final void addToLayout(LinearLayout container, View rowView, int bottomMargin) {
        // Each row spans the container width and is kept apart from the next by bottomMargin.
        final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.bottomMargin = bottomMargin;
        container.addView(rowView, rowParams);
    }

    /**
     * Builds one row from watermark_item: an optional icon and the description. Both are white in
     * the dark style and black otherwise.
     */
    public final View createWatermarkItem(Context context, WatermarkInfo watermarkInfo, boolean isDark) {
        final View rootView = View.inflate(context, R.layout.watermark_item, null);
        final ImageView bottomIv = rootView.findViewById(R.id.watermark_icon);
        final TextView textView = rootView.findViewById(R.id.watermark_desc);

        final int hexColor;
        if (isDark) {
            hexColor = Color.WHITE;
        } else {
            hexColor = Color.BLACK;
        }

        // 加载 icon
        final Bitmap bitmap = ImageUtils.loadBitmap(watermarkInfo.icon);
        // A null icon hides the ImageView with GONE, so the text takes its space. A loaded icon is
        // recolored with the same color as the text.
        if (bitmap != null) {
            bottomIv.setVisibility(View.VISIBLE);
            bottomIv.setImageBitmap(bitmap);
            bottomIv.setColorFilter(hexColor);
        } else {
            bottomIv.setVisibility(View.GONE);
        }

        // 文案描述
        textView.setText(watermarkInfo.desc);
        textView.setTextColor(hexColor);

        return rootView;
    }

}
