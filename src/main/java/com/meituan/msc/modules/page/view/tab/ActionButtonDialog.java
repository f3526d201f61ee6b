package com.meituan.msc.modules.page.view.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.m.h0.a_2;
import com.meituan.msc.common.utils.ScreenScaleUtils;
import com.meituan.msc.common.utils.ScreenUtils;
import com.meituan.msc.modules.api.msi.tabbar.BadgeStyle;

/** One item of a tab bar: the page it opens and its text, which shows whether it is selected. */
public class ActionButtonDialog extends LinearLayout {
    private final String pagePath;
    private final TabItemInfo info;
    private final TextView textView;
    private final ColorStateList defaultTextColors;

    public ActionButtonDialog(Context context, String pagePath, TabItemInfo info) {
        super(context);
        this.pagePath = pagePath;
        this.info = info;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        defaultTextColors = textView.getTextColors();
        addView(textView);
        setSelected(false);
    }

    public TabItemInfo getInfo() {
        return info;
    }

    public String getPagePath() {
        return pagePath;
    }

    /** Shows the item's selected text and colour while selected, its own text otherwise. */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (textView == null || info == null) {
            return;
        }
        textView.setText(selected && info.selectedText != null ? info.selectedText : info.text);
        if (selected && info.selectedTextColor != null) {
            textView.setTextColor(a_2.L(info.selectedTextColor, textView.getCurrentTextColor()));
        } else if (defaultTextColors != null) {
            textView.setTextColor(defaultTextColors);
        }
    }

    /** Lets a badge draw over the item's edges. */
    public void prepareForBadge() {
        setClipChildren(false);
        setClipToPadding(false);
    }

    /** A badge's height in pixels, as its style gives it in dp. */
    public static int getBadgeHeight(BadgeStyle style) {
        return ScreenUtils.dpToPx(style.height);
    }

    /**
     * The corner radius of a badge of height (pixels): the style's own when it sets one (radius, in
     * pixels), else half the height, which rounds the ends.
     */
    public static int createBackgroundColor(int height, BadgeStyle style, Paint paint, int radius) {
        return style.borderRadius != BadgeStyle.DEFAULT_NOT_SET_BORDER_RADIUS ? radius : height / 2;
    }

    /** A badge's background: its colour, the corner radius, and its border when borderSize is set. */
    public static GradientDrawable createBackground(int width, int cornerRadius, int borderSize, BadgeStyle style,
                                                    boolean scaleEnabled, float density) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(a_2.L(style.backgroundColor, a_2.K(BadgeStyle.DEFAULT_BACKGROUND_COLOR)));
        drawable.setCornerRadius(scaleEnabled ? ScreenScaleUtils.scaleIntToInt(cornerRadius, density) : cornerRadius);
        if (borderSize > 0) {
            drawable.setStroke(scaleEnabled ? ScreenScaleUtils.scaleIntToInt(borderSize, density) : borderSize,
                    a_2.L(style.borderColor, a_2.K(BadgeStyle.DEFAULT_BORDER_COLOR)));
        }
        return drawable;
    }

    /** "bold" shows the text bold, any other weight normal. */
    public static void applyFontWeight(TextView textView, String fontWeight) {
        textView.setTypeface("bold".equals(fontWeight) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
