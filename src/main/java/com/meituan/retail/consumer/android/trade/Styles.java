/*
 * Keeps a process-wide cache of style maps, one per page module, and applies a chosen style to
 * TextViews. Callers store a map of Style keyed by style id with registerStyles; setStyledText
 * later looks that map up and passes it to fillStyledText. fillStyledText sets the text and, when
 * the StyleText's styleId is in the map, calls applyStyle. applyStyle recolours the view's
 * existing background drawable, sets the text colour, then re-sets the text as a span for
 * underline or strike-through. Every colour string goes through parseColor, which falls back to
 * white when the value is empty or malformed.
 */
package com.meituan.retail.consumer.android.trade;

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
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.c.android.trade.bean.style.Style;
import com.meituan.retail.c.android.utils.DensityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * 样式文件存储与映射类
 */
public class Styles {

    /**
     * Lets lint restrict module arguments to the constants below; it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({moduleListSearchResult, moduleListAddOn, moduleListGoods, moduleListDiscountGoods,
            moduleListCategoryGoods, moduleListCouponAddOn, moduleHomepagePromotion, moduleHomepageHotsell,
            moduleShoppingCartPopular, moduleSimilarGood, moduleCommonAddOn, moduleMineOftenBuy, moduleCookbookAllList,
            moduleCookbookDetail, moduleLabelGoodsListPage, moduleHomepageOptimize, moduleHome})
    public @interface StyleModule {
    }

    // 搜索结果页
    public final static String moduleListSearchResult = "style_module_list_search_result";
    // 加进页
    public final static String moduleListAddOn = "style_module_list_add_on";
    // 商品列表页
    public final static String moduleListGoods = "style_module_list_goods";
    // 优惠商品列表页
    public final static String moduleListDiscountGoods = "style_module_list_discount_goods";

    // 分类商品列表页
    public final static String moduleListCategoryGoods = "style_module_list_category_goods";
    // 加优惠劵列表页
    public final static String moduleListCouponAddOn = "style_module_list_coupon_add_on";
    // 主页促销商品列表页
    public final static String moduleHomepagePromotion = "style_module_homepage_promotion";
    // 主页热销商品列表页
    public final static String moduleHomepageHotsell = "style_module_homepage_hotsell";
    // 购物车达标提示商品列表页
    public final static String moduleShoppingCartPopular = "style_module_shopping_cart_popular";

    // 同类商品
    public final static String moduleSimilarGood = "style_module_similar_good";
    // 加进页 common
    public final static String moduleCommonAddOn = "style_module_common_add_on";
    // 我的页面常买清单列表
    public final static String moduleMineOftenBuy = "style_module_mine_often_buy";
    // 食谱列表页
    public final static String moduleCookbookAllList = "style_module_cookbook_all_list";
    // 食谱详情页
    public final static String moduleCookbookDetail = "style_module_cookbook_detail";
    // 标签商品列表
    public final static String moduleLabelGoodsListPage = "style_module_label_goods_list_page";
    // 首页模板化展示
    public final static String moduleHomepageOptimize = "style_module_homepage_optimize";
    // 首页
    public final static String moduleHome = "style_module_home";

    /**
     * Tag for the warning and error logs written by applyStyle and parseColor.
     */
    public static final String TAG = Styles.class.getSimpleName();

    private final static String underlineDecoration = "underline";
    private final static String lineThroughDecoration = "line-through";

    /**
     * key: module; value: Styles keyed by styleId;
     */
    private static Map<String, Map<String, Style>> styleCache = new HashMap<>();

    /**
     * 存储Styles
     *
     * @param module
     * @param styles
     */
    public static void registerStyles(@StyleModule String module, Map<String, Style> styles) {
        // Replaces any map already registered for this module and keeps a reference to the
        // caller's map, not a copy.
        styleCache.put(module, styles);
    }

    /**
     * 获取所有Style
     *
     * @param moduleName
     * @return
     */
    public static Map<String, Style> getStyles(@StyleModule String moduleName) {
        // Returns null for a module that was never registered; fillStyledText accepts a null map
        // and then only sets the text.
        return styleCache.get(moduleName);
    }

    /**
     * Bind "styleText" data using the module's styles
     */
    public static void setStyledText(@NonNull TextView textView, @Nullable StyleText styleText, @StyleModule String moduleName) {
        // A module with no registered styles still gets its text set, but without styling.
        fillStyledText(textView, styleText, getStyles(moduleName));
    }

    public static void applyStyleText(@NonNull TextView textView, @Nullable StyleText styleText,
                                      @Nullable Map<String, Style> styleMap) {
        // Hides the view when there is no text and shows it otherwise, so callers need not toggle
        // visibility themselves.
        if (styleText != null && !TextUtils.isEmpty(styleText.text)) {
            textView.setVisibility(View.VISIBLE);
            fillStyledText(textView, styleText, styleMap);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static void fillStyledText(@NonNull TextView textView, @Nullable StyleText styleText,
                                      Map<String, Style> styleMap) {
        // A null StyleText clears the text but leaves any colours or background applied earlier.
        if (styleText == null) {
            textView.setText("");
            return;
        }

        // Empty or null text leaves the view's previous text in place rather than clearing it.
        if (!TextUtils.isEmpty(styleText.text)) {
            textView.setText(styleText.text);
        }
        // Styling needs a non-empty map and a styleId; an id missing from the map is silently
        // ignored.
        if (styleMap != null && !styleMap.isEmpty() && !TextUtils.isEmpty(styleText.styleId)) {
            Style style = styleMap.get(styleText.styleId);

            if (style != null) {
                // If styleText.text is empty, applyStyle returns at once, so no colours are
                // applied either.
                applyStyle(textView, style, styleText.text);
            }
        }
    }

    /**
     * apply style to view
     *
     * @param view
     * @param style
     */
    public static void applyStyle(@NonNull TextView view, @NonNull Style style, @NonNull String text) {
        // With empty text nothing is styled at all, including border and background colours.
        if (TextUtils.isEmpty(text)) {
            Log.w(TAG, "style or view or text is null !!!");
            return;
        }
        if (!TextUtils.isEmpty(style.borderColor)) {
            // The stroke is a fixed 0.5dp converted to pixels; only the colour comes from the
            // style.
            int borderColor = parseColor(style.borderColor);
            Drawable background = view.getBackground();

            // Only a GradientDrawable can take a stroke, so borderColor has no effect on other
            // backgrounds. mutate() gives this view its own drawable state, so views sharing the
            // same background resource are not recoloured.
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background.mutate()).setStroke(DensityUtils.dp2px(AppContext.getContext(), 0.5f), borderColor);
            }
        }

        if (!TextUtils.isEmpty(style.backgroundColor)) {
            int backgroundColor = parseColor(style.backgroundColor);
            Drawable background = view.getBackground();

            // Handles both GradientDrawable and ColorDrawable backgrounds; any other background
            // type keeps its colour.
            if (background instanceof GradientDrawable) {
                ((GradientDrawable) background.mutate()).setColor(backgroundColor);
            } else if (background instanceof ColorDrawable) {
                ((ColorDrawable) background.mutate()).setColor(backgroundColor);
            }
        }

        if (!TextUtils.isEmpty(style.color)) {
            view.setTextColor(parseColor(style.color));
        }

        // Runs last because it replaces the view's text with a spannable copy of the same text.
        applyTextDecoration(view, text, style.textDecoration);
    }

    public static void setPlainText(TextView tv, StyleText styleText) {
        if (tv != null && styleText != null) {
            tv.setText(styleText.text);
        }
    }

    public static int getTextColor(Style style) {
        // The default of -1 is 0xFFFFFFFF as an ARGB int, which is opaque white.
        return getTextColor(style, -1);
    }

    public static int getTextColor(Style style, @ColorInt int defaultColor) {
        // A null style or empty colour string returns defaultColor; a malformed colour string
        // returns white from parseColor, not defaultColor.
        int color = defaultColor;
        if (style != null && !TextUtils.isEmpty(style.color)) {
            color = parseColor(style.color);
        }
        return color;
    }

    public static int parseColor(String color) {
        // White is returned both for an empty string and for one that fails to parse.
        int iColor = Color.WHITE;
        if (!TextUtils.isEmpty(color)) {
            try {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and a set of colour
                // names, and throws IllegalArgumentException for anything else.
                iColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Style color error!!!" + e.getMessage());
            }
        }
        return iColor;
    }

    public static boolean isTextEmpty(StyleText styleText) {
        return styleText == null || TextUtils.isEmpty(styleText.text);
    }

    /**
     * Unlike applyStyle, only GradientDrawable backgrounds are recoloured here; a ColorDrawable is
     * left unchanged.
     */
    public static void setBackgroundColor(TextView view, int color) {
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        }
    }

    private static void applyTextDecoration(TextView view, String text, String textDecoration) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(textDecoration)) {
            SpannableString spannableString = new SpannableString(text);
            // Matches the decoration string exactly. Any other non-empty value still replaces the
            // text with a plain spannable that carries no span.
            if (underlineDecoration.equals(textDecoration)) {
                // The span covers the whole text, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted
                // at either end from being styled.
                spannableString.setSpan(new UnderlineSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (lineThroughDecoration.equals(textDecoration)) {
                spannableString.setSpan(new StrikethroughSpan(), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            view.setText(spannableString);
        }
    }
}
