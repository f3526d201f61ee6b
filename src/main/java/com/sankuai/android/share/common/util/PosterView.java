/*
 * Builds and fills the off-screen share poster. init inflates the template and caches its child
 * views and the screen width, bindPoster fills the title, description and QR section,
 * setPosterImage sizes the main image, and captureBitmap renders the whole tree to a rounded
 * bitmap. init must run first, because the other methods read the views and the context it sets.
 * The static buildPosterConfig prepares the PosterConfig from a ShareBaseBean before binding.
 */
package com.sankuai.android.share.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.common.utils.ScreenUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.util.ShareUtils;
import com.sankuai.common.utils.BitmapRounder;

// 海报数据上屏处理
public final class PosterView {
    public View rootView;
    public Context context;
    public TextView titleView;
    public ImageView posterImage;
    public TextView descView;
    public LinearLayout titleLayout;
    public View dashedLine;
    public RelativeLayout qrLayout;
    public ImageView qrCodeView;
    public TextView qrTextView;
    public TextView qrSubTextView;
    public ImageView qrLogoView;
    /**
     * Stays 0 until init reads the display, or if reading it fails; getScreenWidth then falls back
     * to ScreenUtils.
     */
    public int screenWidth = 0;

    @Nullable
    public static PosterConfig buildPosterConfig(ShareBaseBean data) {
        // Returns null when there is no bean or no poster config; otherwise the config from the
        // bean is updated through its setters and returned.
        if (data == null || data.getPosterConfig() == null) {
            return null;
        }
        PosterConfig config = data.getPosterConfig();
        // The description is overwritten with the main title, so any earlier description value is
        // lost.
        config.setPosterDesc(config.getPosterMainTitle());
        // Background handling is delegated to ShareUtils. The image URL then prefers the config's
        // own image string and falls back to the bean's image URL when that string is null or
        // empty.
        ShareUtils.applyPosterConfig(data.getPosterBg(), config);
        // 处理分享海报图片信息
        config.setPosterImageUrl(!TextUtils.isEmpty(config.getPosterImageString()) ? config.getPosterImageString() : data.getImgUrl());

        return config;
    }

    /**
     * Returns null before init; otherwise the poster is measured at screen width, drawn, and its
     * corners are rounded with an 18dp radius.
     */
    @Nullable
    public final Bitmap captureBitmap() {
        if (rootView == null || context == null) {
            return null;
        }
        Bitmap bitmap = ShareImageUtils.captureView(rootView);
        return BitmapRounder.toRoundedBitmap(bitmap, ShareImageUtils.dpToPx(context, 18.0f));

    }

    /**
     * Custom posters are left untouched. Each text view is shown only when its text is non-empty.
     * The QR section appears only when shareToWechat is true and a QR bitmap could be made from
     * the jump URL.
     */
    public final void bindPoster(@NonNull PosterConfig config, boolean shareToWechat) {
        if (config.isCustomPoster()) {
            return;
        }
        String title = config.getPosterTitle();
        String desc = config.getPosterDesc();
        final boolean shouldHideMainTitle = config.isHidePosterMainTitle();
        // The whole title block is hidden when the main title is flagged hidden or when title and
        // description are both empty.
        if (shouldHideMainTitle || (TextUtils.isEmpty(title) && TextUtils.isEmpty(desc))) {
            if (titleLayout != null) {
                titleLayout.setVisibility(View.GONE);
            }
        } else {
            if (titleLayout != null) {
                titleLayout.setVisibility(View.VISIBLE);
            }
            if (titleView != null) {
                titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
                titleView.setText(title);
            }
            if (descView != null) {
                descView.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
                descView.setText(desc);
            }
        }
        Bitmap qrCodeBitmap = null;
        if (!TextUtils.isEmpty(config.getQrCodeJumpUrl())) {
            // Encoding can return null; that case is treated the same as having no jump URL.
            qrCodeBitmap = ShareImageUtils.createQrCode(config.getQrCodeJumpUrl());
        }
        // The dashed line is hidden together with the QR layout, and logo handling is skipped.
        if (!shareToWechat || qrCodeBitmap == null) {
            if (qrLayout != null) {
                qrLayout.setVisibility(View.GONE);
            }
            if (dashedLine != null) {
                dashedLine.setVisibility(View.GONE);
            }
            return;
        }
        if (dashedLine != null) {
            // The dashed line copies the title block's visibility, so it shows only when there is
            // a title section above the QR area.
            dashedLine.setVisibility(titleLayout.getVisibility());
        }
        if (qrCodeView != null) {
            qrCodeView.setImageBitmap(qrCodeBitmap);
        }
        String qrCodeDesc = config.getQrCodeDesc();
        // An empty QR description keeps whatever text the template already holds.
        if (qrTextView != null && !TextUtils.isEmpty(qrCodeDesc)) {
            qrTextView.setText(qrCodeDesc);
        }
        String qrCodeSubText = config.getQrCodeSubDesc();
        if (qrSubTextView != null) {
            qrSubTextView.setVisibility(TextUtils.isEmpty(qrCodeSubText) ? View.GONE : View.VISIBLE);
            qrSubTextView.setText(qrCodeSubText);
        }
        Bitmap logoBitmap = config.getLogoBitmap();
        if (logoBitmap != null) {
            if (qrLogoView != null) {
                qrLogoView.setImageBitmap(logoBitmap);
            }
        } else {
            // Without a logo bitmap, the template's logo is kept only when the package name
            // matches; otherwise it is made INVISIBLE, so its space stays reserved.
            boolean isMt = TextUtils.equals(context.getPackageName(), "com.example.mainapp");
            if (!isMt && qrLogoView != null) {
                qrLogoView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Custom posters hide the title, dashed line and QR sections, leaving only the image. The
     * image view takes the full screen width, and its height keeps the bitmap's aspect ratio: e.g.
     * screen 1080 and a 600x900 image give ratio 1.5 and height 1620.
     */
    public final void setPosterImage(@Nullable Bitmap image, PosterConfig config) {
        if (config.isCustomPoster()) {
            titleLayout.setVisibility(View.GONE);
            dashedLine.setVisibility(View.GONE);
            qrLayout.setVisibility(View.GONE);
        }
        if (posterImage == null || image == null) {
            return;
        }
        try {
            int screenWidth = getScreenWidth();
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            float ratio = (float) imageHeight / imageWidth;
            ViewGroup.LayoutParams params = posterImage.getLayoutParams();
            params.width = screenWidth;
            params.height = (int) (screenWidth * ratio);
            posterImage.setLayoutParams(params);
        } catch (Exception e) {
        }
        // The bitmap is set even if resizing failed, in which case the view keeps its previous
        // layout size.
        posterImage.setImageBitmap(image);
    }

    /**
     * Activity contexts read the width from their resources, and other contexts ask the
     * WindowManager's default display. Any failure leaves screenWidth at 0.
     */
    public final void init(@NonNull Context context) {
        this.context = context;
        if (context != null) {
            try {
                if (context instanceof Activity) {
                    screenWidth = ((Activity) context).getResources().getDisplayMetrics().widthPixels;
                } else {
                    // 通过不同类型的Context来获取
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getMetrics(displayMetrics);
                    screenWidth = displayMetrics.widthPixels;
                }
            } catch (Exception e) {
                screenWidth = 0;
            }
        }
        // Inflated with no parent, so the poster lives off screen and only gets a size when
        // captureView measures it.
        rootView = LayoutInflater.from(context).inflate(R.layout.share_poster_template, null);
        titleView = rootView.findViewById(R.id.share_poster_title);
        posterImage = rootView.findViewById(R.id.share_poster_image);
        descView = rootView.findViewById(R.id.share_poster_desc);
        titleLayout = rootView.findViewById(R.id.share_poster_title_layout);
        dashedLine = rootView.findViewById(R.id.share_poster_dashed_line);
        qrLayout = rootView.findViewById(R.id.share_poster_qr_layout);
        qrCodeView = rootView.findViewById(R.id.share_poster_qr_code);
        qrTextView = rootView.findViewById(R.id.share_poster_qr_text);
        qrSubTextView = rootView.findViewById(R.id.share_poster_qr_sub_text);
        qrLogoView = rootView.findViewById(R.id.share_poster_qr_logo);
    }

    public final View getRootView() {
        return rootView;
    }

    public final int getScreenWidth() {
        // While the cached width is 0, ScreenUtils is queried again on every call.
        return screenWidth > 0 ? screenWidth : ScreenUtils.getScreenWidth(context);
    }
}
