/*
 * Builds the banner's content view from a CreditBannerBean: a span-styled title, a button
 * background image fetched through the configured image loader, and the button text. The bean's
 * style type picks one of two title layouts, which differ in top margin, font sizes and the order
 * of highlight and description. buildStyledText applies size, color, style and baseline-shift
 * spans over a whole piece, and BaselineShiftSpan supplies the shift. A null bean leaves the view
 * empty.
 */
package com.meituan.android.hybridcashier.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.android.hybridcashier.view.bean.CreditBannerBean;
import com.meituan.android.paybase.imageloader.ImageLoader;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.android.payimage.mtpicasso.PicassoRequestBuilder;
import com.meituan.android.risk.mapi.monitor.report.ReportHelper;
import com.meituan.retail.v.android.R;

public final class CreditBannerView extends RelativeLayout {

    public CreditBannerBean data;

    public CreditBannerView(Context context, CreditBannerBean data) {
        super(context);
        this.data = data;
        // Returning before inflation leaves a RelativeLayout with no children, and nothing below
        // runs.
        if (this.data == null) {
            return;
        }
        LayoutInflater.from(context).inflate(R.layout.hybrid_cashier_credit_banner_style_view, this, true);
        TextView title = findViewById(R.id.tv_banner_title);
        LayoutParams layoutParams = (LayoutParams)title.getLayoutParams();

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        // First layout: 24 dp top margin, with the description and then the highlight text, both
        // at 16 sp and with no style.
        if ("".equals(data.getStyleType())) {
            layoutParams.topMargin = ReportHelper.dpToPx(context, 24f);
            spannableStringBuilder.append(buildStyledText(data.getDescription(), 16,
                    "", 0, 0));
            spannableStringBuilder.append(buildStyledText("" + data.getHighlightText() + "", 16,
                    "", 0, 0));
        } else {
            // Second layout: 16 dp margin, the highlight at 24 sp bold shifted 3 px, a 12 sp bold
            // piece, a spacer, then the description at 14 sp.
            layoutParams.topMargin = ReportHelper.dpToPx(context, 16f);
            String content;
            if ("".equals(data.getStyleType())) {
                content = "" + data.getHighlightText();
            } else {
                content = data.getHighlightText();
            }
            spannableStringBuilder.append(buildStyledText(content, 24,
                    "", 1, 3));
            spannableStringBuilder.append(buildStyledText("", 12,
                    "", 1, 0));

            // A one-character string carrying a transparent drawable 15 dp wide and 1 px tall
            // serves as a fixed-width gap before the description.
            SpannableString sp = new SpannableString(" ");
            Drawable d = new ColorDrawable(0x00FFFFFF);
            d.setBounds(0, 0, ReportHelper.dpToPx(context, 15f), 1);
            ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
            sp.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(sp);
            spannableStringBuilder.append(buildStyledText(data.getDescription(), 14,
                    "", 0, 0));
        }
        title.setLayoutParams(layoutParams);
        title.setText(spannableStringBuilder);
        ImageView buttonBg = findViewById(R.id.iv_banner_button_bg);
        ImageLoader imageLoader = MTPayConfig.getProvider().getImageLoader();
        String buttonBgUrl = data.getButtonBackgroundUrl();
        // The provider's ImageLoader is cast to PicassoRequestBuilder, so the configured loader
        // must be that type; the URL is loaded straight into the button background view.
        PicassoRequestBuilder requestBuilder = (PicassoRequestBuilder) imageLoader;
        requestBuilder.load(buttonBgUrl);
        requestBuilder.into(buttonBg);
        TextView button = findViewById(R.id.tv_banner_button);
        button.setText(data.getButtonText());
    }

    public final SpannableString buildStyledText(String text, int textSize, String textColor,
                                            int textStyle, int baseLineShift) {
        // Null or empty text gives an empty span string, so a missing field adds nothing to the
        // title.
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        int length = text.length();
        SpannableString spannableString = new SpannableString(text);
        // Every argument left at zero or empty is skipped; otherwise its span covers the whole
        // text, and the true flag makes the size dip-based.
        if (textSize != 0) {
            spannableString.setSpan(new AbsoluteSizeSpan(textSize, true), 0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(textColor)) {
            // Color.parseColor throws IllegalArgumentException on text it cannot parse, so only
            // valid color strings may be passed.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(textColor)), 0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Passed to StyleSpan as a Typeface style, where 1 means bold.
        if (textStyle != 0) {
            spannableString.setSpan(new StyleSpan(textStyle), 0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (baseLineShift != 0) {
            spannableString.setSpan(new BaselineShiftSpan(baseLineShift), 0, length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /**
     * Offsets the text baseline by a fixed number of pixels, added to whatever shift the paint
     * already has.
     */
    public static final class BaselineShiftSpan extends MetricAffectingSpan {
        public final int shift;

        public BaselineShiftSpan(int baselineShift) {
            shift = baselineShift;
        }

        @Override
        public final void updateDrawState(final TextPaint textPaint) {
            textPaint.baselineShift += shift;
        }

        @Override
        public final void updateMeasureState(final TextPaint textPaint) {
            // Applied during measuring as well as drawing, so measurement sees the same shifted
            // paint as rendering.
            textPaint.baselineShift += shift;
        }
    }
}
