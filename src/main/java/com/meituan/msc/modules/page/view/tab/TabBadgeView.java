/*
 * Draws a badge over one tab as a single lazily created TextView inside a RelativeLayout. setBadge
 * computes the left offset from tab index, tab width, left border and icon size. It measures the
 * text with a Paint and cuts it to the space before the next tab. It then sets a rounded
 * background, font and colour. setTabIndex must be called first for positioning; with the default
 * index of -1 the badge sits at x 0 and may use a full tab width. hide clears both item references
 * and hides the view.
 */
package com.meituan.msc.modules.page.view.tab;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alipay.sdk.m.h0.a_2;
import com.meituan.msc.common.utils.ScreenScaleUtils;
import com.meituan.msc.common.utils.ScreenUtils;
import com.meituan.msc.modules.api.msi.tabbar.BadgeStyle;
import com.meituan.msc.modules.engine.MSCEngine;

public final class TabBadgeView extends RelativeLayout {
    /**
     * Stays 1 unless the constructor's createEnabled flag is set; it then holds the engine's dip
     * scale factor.
     */
    public float density;
    public boolean scaleEnabled;
    @Nullable
    public ActionButtonDialog item;
    @Nullable
    public ActionButtonDialog nextItem;
    public TextView textView;
    public int tabIndex;

    public TabBadgeView(Context context, MSCEngine runtime, boolean createEnabled) {
        super(context);
        this.density = 1;
        this.scaleEnabled = false;
        this.tabIndex = -1;

        if (createEnabled) {
            this.scaleEnabled = createEnabled;
            this.density = ScreenScaleUtils.getDipScaleFactor(runtime);
        }
    }

    /**
     * Gives 41dp for large items and 28dp otherwise, then scales it when scaleEnabled. For
     * example, if dpToPx(28) is 84 and density is 1.2, about 100.8 goes to scaleIntToInt.
     */
    public final int getItemSize(@NonNull ActionButtonDialog item) {
        TabItemInfo tabItemInfo = item.getInfo();
        int size = tabItemInfo != null && tabItemInfo.large ? ScreenUtils.dpToPx(41.0f) : ScreenUtils.dpToPx(28.0f);
        if (this.scaleEnabled) {
            return ScreenScaleUtils.scaleIntToInt(size, this.density);
        }
        return size;
    }

    /**
     * Drops both item references so the next setBadge call sets them anew.
     */
    public final void hide() {
        TextView textView = this.textView;
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
        if (this.item != null) {
            this.item = null;
        }
        if (this.nextItem != null) {
            this.nextItem = null;
        }
        setVisibility(View.GONE);
    }

    public final void setBadge(String value, @NonNull BadgeStyle badgeStyle, @NonNull ActionButtonDialog item, @Nullable ActionButtonDialog nextItem, int tabWidth, int leftBorder, int endWidth) {
        item.prepareForBadge();
        this.item = item;
        this.nextItem = nextItem;

        // The TextView is created on the first call and reused on later ones.
        if (this.textView == null) {
            this.textView = new TextView(getContext());
            this.textView.setMaxLines(1);
            this.textView.setSingleLine(true);
            this.textView.setGravity(Gravity.CENTER);
            this.textView.setIncludeFontPadding(false);
            addView(this.textView);
        }

        // A null value shows an empty badge.
        String text = value == null ? "" : value;

        int badgeHeight = ActionButtonDialog.getBadgeHeight(badgeStyle);
        int borderSize = ScreenUtils.dpToPx(badgeStyle.borderSize);
        int borderRadius = ScreenUtils.dpToPx(badgeStyle.borderRadius);

        Paint paint = new Paint();
        paint.setTextSize((float) ScreenUtils.dpToPx(badgeStyle.fontSize));
        float textWidth = paint.measureText(text);
        // This is 5dp on each of two sides; (int) 2.0f is 2.
        int padding = ScreenUtils.dpToPx(5.0f) * (int) 2.0f;
        float textWidth1 = textWidth + (float) padding;
        // x stays 0 when tabIndex is negative or item is null.
        int x = 0;
        int i = this.tabIndex;
        if (i >= 0 && this.item != null) {
            int margin = ScreenUtils.dpToPx(20.0f);
            if (this.scaleEnabled) {
                margin = ScreenScaleUtils.scaleIntToInt(margin, this.density);
            }

            // Example: leftBorder 0, tabWidth 200, index 1, item size 84 and margin 60 give x = 0
            // + 200 + 58 + 60 = 318.
            x = leftBorder + (tabWidth * i) + ((tabWidth - this.getItemSize(this.item)) / 2) + margin;
        }

        int space = tabWidth;
        if (this.tabIndex >= 0 && this.item != null) {
            ActionButtonDialog actionButtonDialog = this.nextItem;
            int nextLeftBorder;
            if (actionButtonDialog == null) {
                // Without a next item, the limit is twice leftBorder minus 10dp plus the end of
                // this tab. With the numbers above and 10dp as 30, that is 370, so space = 52.
                nextLeftBorder = (leftBorder * 2) - ScreenUtils.dpToPx(10.0f) + ((this.tabIndex + 1) * tabWidth);
                space = nextLeftBorder - x;
            } else {
                // With a next item, the limit is that item's icon left edge plus endWidth. A limit
                // at or left of x falls back to tabWidth.
                nextLeftBorder = leftBorder + (this.tabIndex + 1) * tabWidth + ((tabWidth - this.getItemSize(actionButtonDialog)) / 2);
                if (nextLeftBorder <= x) {
                    space = tabWidth;
                } else {
                    space = nextLeftBorder + endWidth - x;
                }
            }

            // Any non-positive space falls back to one full tab width.
            if (space <= 0) {
                space = tabWidth;
            }
        }

        RelativeLayout.LayoutParams layoutParams;
        // Only an overflowing text gets a fixed width; otherwise the width is WRAP_CONTENT.
        if (textWidth1 > space) {
            // Cut the text to the characters that fit into the available space.
            float maxTextWidth = space - padding;
            if (!TextUtils.isEmpty(text)) {
                float aggregateWidth = 0;
                int count = 0;

                // Adds single-character widths until the sum passes space minus padding; count is
                // the number of characters that fit.
                while (count < text.length()) {
                    aggregateWidth += paint.measureText(String.valueOf(text.charAt(count)));
                    if (aggregateWidth > maxTextWidth) {
                        break;
                    }
                    count++;
                }

                // When every character fits, the text and its padded full width are left
                // unchanged. When none fits, only the padding width remains.
                if (count < text.length() && count > 0) {
                    String substring = text.substring(0, count);
                    textWidth1 = padding + paint.measureText(substring);
                    text = substring;
                } else if (count == 0) {
                    text = "";
                    textWidth1 = padding;
                }
            }
            layoutParams = new LayoutParams((int) textWidth1, badgeHeight);
        } else {
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, badgeHeight);
        }

        layoutParams.leftMargin = x;
        this.textView.setLayoutParams(layoutParams);

        // In the non-overflow branch, layoutParams.width is WRAP_CONTENT (-2) here.
        GradientDrawable backgroundDrawable = ActionButtonDialog.createBackground(layoutParams.width, ActionButtonDialog.createBackgroundColor(badgeHeight, badgeStyle, paint, borderRadius), borderSize, badgeStyle, scaleEnabled, density);
        BadgeStyle.BorderCornerRadius borderCornerRadius = badgeStyle.borderCornerRadius;
        if (borderCornerRadius != null) {
            // Radii are clamped to at least 0. GradientDrawable takes x,y pairs in top-left,
            // top-right, bottom-right, bottom-left order.
            float topLeftRadius = Math.max(0, ScreenUtils.dpToPx(borderCornerRadius.topLeft));
            float bottomLeftRadius = Math.max(0, ScreenUtils.dpToPx(badgeStyle.borderCornerRadius.bottomLeft));
            float topRightRadius = Math.max(0, ScreenUtils.dpToPx(badgeStyle.borderCornerRadius.topRight));
            float bottomRightRadius = Math.max(0, ScreenUtils.dpToPx(badgeStyle.borderCornerRadius.bottomRight));
            backgroundDrawable.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        }

        this.textView.setBackground(backgroundDrawable);
        ActionButtonDialog.applyFontWeight(this.textView, badgeStyle.fontWeight);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) badgeStyle.fontSize);
        this.textView.setTextColor(a_2.L(badgeStyle.color, a_2.K("#ffffff")));
        this.textView.setText(text);
        this.textView.setVisibility(VISIBLE);
        this.setVisibility(VISIBLE);
    }


    /**
     * Must be set before setBadge, since both x and space depend on it.
     */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }
}
