/*
 * Keeps a static table of style modules, each mapping a styleId to a Style, and uses it to put
 * styled text on TextViews. A caller registers a module's table with registerStyles, then binds a
 * StyleText through setStyledTextByKey, bindStyleText or applyText. These set the text, look up
 * the Style by the text's styleId and hand it to applyStyle, which sets the border, background,
 * text color and underline or strike-through. Lookups only work after the module is registered;
 * until then getStyles returns null and text is shown without styling. Color strings that are
 * empty or invalid become white.
 */
package com.meituan.retail.c.android.cookbook;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.utils.DensityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class Styles {
    public static final String logTag = Styles.class.getSimpleName();
    /**
     * Outer key is a StyleModule constant and inner key is a styleId; being static, one table
     * serves every caller in the process.
     */
    private static Map<String, Map<String, Style>> styleModules = new HashMap<>();

    public static final String homeModule = "style_module_home";
    public static final String homepageOptimizeModule = "style_module_homepage_optimize";
    public static final String homepageHotsellModule = "style_module_homepage_hotsell";
    public static final String homepagePromotionModule = "style_module_homepage_promotion";

    public static final String cartPopularModule = "style_module_shopping_cart_popular";

    public static final String mineOftenBuyModule = "style_module_mine_often_buy";

    public static final String commonAddOnModule = "style_module_common_add_on";

    public static final String similarGoodModule = "style_module_similar_good";

    public static final String listGoodsModule = "style_module_list_goods";

    public static final String listDiscountGoodsModule = "style_module_list_discount_goods";

    public static final String listCategoryGoodsModule = "style_module_list_category_goods";

    public static final String listAddOnModule = "style_module_list_add_on";

    public static final String listCouponAddOnModule = "style_module_list_coupon_add_on";

    // 搜索结果页
    public static final String listSearchResultModule = "style_module_list_search_result";

    // 全部菜谱列表
    public static final String cookbookAllListModule = "style_module_cookbook_all_list";
    // 全部菜谱详情
    public static final String cookbookDetailModule = "style_module_cookbook_detail";

    public static final String labelGoodsListPageModule = "style_module_label_goods_list_page";

    private static final String underlineDecoration = "underline";
    private static final String lineThroughDecoration = "line-through";

    /**
     * Lets lint check that module arguments are one of the listed constants; with SOURCE retention
     * it has no effect at runtime, so a new module constant must also be added here to pass the
     * check.
     */
    @StringDef({homeModule, homepageHotsellModule,
            homepagePromotionModule, cartPopularModule, mineOftenBuyModule, commonAddOnModule,
            listGoodsModule, listDiscountGoodsModule, listCategoryGoodsModule, listAddOnModule,
            listCouponAddOnModule, listSearchResultModule, homepageOptimizeModule, similarGoodModule,
            labelGoodsListPageModule,
            cookbookAllListModule, cookbookDetailModule})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleModule {
    }

    @SuppressWarnings("unused")
    public static void registerStyles(@StyleModule String module, Map<String, Style> styles) {
        // A second registration for the same module replaces the earlier table, and the map is
        // kept as given, so later changes the caller makes to it are seen by lookups.
        styleModules.put(module, styles);
    }

    /**
     * 获取样式信息
     *
     * @param module 样式模块
     * @return 该模块的样式表，未注册时为 null
     */
    public static Map<String, Style> getStyles(@StyleModule String module) {
        return styleModules.get(module);
    }

    /**
     * 显示样式文字（调用时注意判断stylesModule正确）
     *
     * @param styledTextview 显示文字的控件
     * @param styledText     带样式的文字
     * @param stylesModule   样式模块
     */
    public static void setStyledTextByKey(@NonNull TextView styledTextview, @Nullable StyleText styledText, @StyleModule String stylesModule) {
        // Null when the module was never registered, in which case applyText only sets the text.
        Map<String, Style> styles = getStyles(stylesModule);
        applyText(styledTextview, styledText, styles);
    }

    /**
     * Style text 带样式显示文本，文字为空时隐藏控件
     *
     * @param styledTextview 显示文字的控件
     * @param styledText     带样式的文字
     * @param styles         样式表
     */
    public static void bindStyleText(@NonNull TextView styledTextview, @Nullable StyleText styledText, @Nullable Map<String, Style> styles) {
        // Null or empty text hides the view, so applyText's null and empty-text paths are never
        // reached from here.
        if (styledText == null || TextUtils.isEmpty(styledText.text)) {
            styledTextview.setVisibility(View.GONE);
            return;
        }
        styledTextview.setVisibility(View.VISIBLE);
        applyText(styledTextview, styledText, styles);
    }

    /**
     * 设置文字，并按 styleId 从样式表中取样式应用
     *
     * @param styledTextview 显示文字的控件
     * @param styledText     带样式的文字
     * @param styles         样式表
     */
    public static void applyText(@NonNull TextView styledTextview, @Nullable StyleText styledText, Map<String, Style> styles) {
        if (styledText == null) {
            // Clearing the text keeps a reused view from showing content left over from an earlier
            // bind.
            styledTextview.setText("");
            return;
        }
        // Empty text leaves the view's current text in place; a style may still be looked up, but
        // applyStyle returns early on empty text.
        if (!TextUtils.isEmpty(styledText.text)) {
            styledTextview.setText(styledText.text);
        }
        if (styles == null || styles.isEmpty() || TextUtils.isEmpty(styledText.styleId)) {
            return;
        }
        // A styleId missing from the table leaves the text unstyled rather than failing.
        Style style = styles.get(styledText.styleId);
        if (style == null) {
            return;
        }
        applyStyle(styledTextview, style, styledText.text);
    }

    /**
     * Styles the view's existing background instead of setting a new one, so a border only shows
     * on a GradientDrawable background and a fill color only on a GradientDrawable or
     * ColorDrawable; other backgrounds are left alone.
     */
    public static void applyStyle(@NonNull TextView v, @NonNull Style s, @NonNull String text) {
        if (TextUtils.isEmpty(text)) {
            Log.w(logTag, "style or view or text is null !!!");
            return;
        }
        if (!TextUtils.isEmpty(s.borderColor)) {
            int strokeColor = parseColor(s.borderColor);
            Drawable drawable = v.getBackground();
            // mutate() gives this view its own drawable state, so views inflated from the same
            // drawable resource are not recolored too; the stroke is 0.5dp converted to pixels.
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable.mutate()).setStroke(DensityUtils.dp2px(AppContext.getContext(), 0.5f), strokeColor);
            }
        }
        if (!TextUtils.isEmpty(s.backgroundColor)) {
            int backgroundColor = parseColor(s.backgroundColor);
            Drawable backgroundDrawable = v.getBackground();
            if (backgroundDrawable instanceof GradientDrawable) {
                ((GradientDrawable) backgroundDrawable.mutate()).setColor(backgroundColor);
            } else if (backgroundDrawable instanceof ColorDrawable) {
                ((ColorDrawable) backgroundDrawable.mutate()).setColor(backgroundColor);
            }
        }
        if (!TextUtils.isEmpty(s.color)) {
            v.setTextColor(parseColor(s.color));
        }
        // Runs last because a decoration replaces the text with a SpannableString built from the
        // same string.
        applyTextDecoration(v, text, s.textDecoration);
    }

    public static void setPlainText(TextView tv, StyleText st) {
        if (tv == null || st == null) {
            return;
        }
        tv.setText(st.text);
    }

    /**
     * Falls back to white when the style or its color is missing.
     */
    public static int getStyleColor(Style style) {
        return resolveColor(style, Color.WHITE);
    }

    public static int resolveColor(Style style, @ColorInt int defaultColor) {
        if (style == null || TextUtils.isEmpty(style.color)) {
            return defaultColor;
        }
        return parseColor(style.color);
    }

    /**
     * Gives white for empty input and for strings Color.parseColor rejects, for example "#FF0000"
     * gives red while "#ZZ" is logged and gives white.
     */
    public static int parseColor(String strColor) {
        int color = Color.WHITE;
        if (TextUtils.isEmpty(strColor)) {
            return color;
        }
        try {
            color = Color.parseColor(strColor);
        } catch (IllegalArgumentException e) {
            Log.e(logTag, "Style color error!!!" + e.getMessage());
        }
        return color;
    }

    public static boolean isTextEmpty(StyleText styleText) {
        return styleText == null || TextUtils.isEmpty(styleText.text);
    }

    /**
     * Only a GradientDrawable background is recolored; any other background is left as it is.
     */
    public static void setBackgroundColor(TextView v, int color) {
        Drawable d = v.getBackground();
        if (d instanceof GradientDrawable) {
            ((GradientDrawable) d.mutate()).setColor(color);
        }
    }

    private static void applyTextDecoration(@NonNull TextView v, String text, String textDecoration) {
        // A decoration other than "underline" or "line-through" still resets the text to a plain
        // SpannableString, which drops any spans set earlier.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(textDecoration)) {
            return;
        }
        SpannableString textDeleteSpannableString = new SpannableString(text);
        if (underlineDecoration.equals(textDecoration)) {
            // The span covers the whole string, and EXCLUSIVE_EXCLUSIVE keeps text inserted at
            // either end from picking it up.
            textDeleteSpannableString.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (lineThroughDecoration.equals(textDecoration)) {
            textDeleteSpannableString.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        v.setText(textDeleteSpannableString);
    }
}
