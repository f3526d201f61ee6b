/*
 * Keeps a process-wide table of style maps keyed by module name and applies a chosen style to a
 * TextView. Callers first register a module's map from style id to Style with registerStyles. They
 * then pass a StyleText, whose styleId picks a Style from that map, to applyModuleStyle,
 * applyStyleMap or setStyledText. Applying a style sets the text, tints the background or its
 * border when the background drawable supports it, sets the text color and adds an underline or
 * strike-through span. Color strings that are empty or fail to parse fall back to white.
 */
package com.meituan.retail.client.android.mine.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleText;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

/**
 * note 这是因为模块的颜色标记样式
 */
public class Styles {
    /**
     * Module keys for registerStyles and getStyles; all of these constants are listed in
     * StyleModule.
     */
    public static final String MODULE_LIST_SEARCH_RESULT = "style_module_list_search_result";
    public static final String MODULE_LIST_ADD_ON = "style_module_list_add_on";
    public static final String MODULE_LIST_GOODS = "style_module_list_goods";
    public static final String MODULE_LIST_DISCOUNT_GOODS = "style_module_list_discount_goods";
    public static final String MODULE_LIST_CATEGORY_GOODS = "style_module_list_category_goods";
    public static final String MODULE_LIST_COUPON_ADD_ON = "style_module_list_coupon_add_on";

    public static final String MODULE_HOMEPAGE_PROMOTION = "style_module_homepage_promotion";
    public static final String MODULE_HOMEPAGE_HOTSELL = "style_module_homepage_hotsell";

    public static final String MODULE_SHOPPING_CART_POPULAR = "style_module_shopping_cart_popular";

    public static final String MODULE_SIMILAR_GOOD = "style_module_similar_good";

    public static final String MODULE_COMMON_ADD_ON = "style_module_common_add_on";

    public static final String MODULE_MINE_OFTEN_BUY = "style_module_mine_often_buy";

    public static final String MODULE_COOKBOOK_ALL_LIST = "style_module_cookbook_all_list";
    public static final String MODULE_COOKBOOK_DETAIL = "style_module_cookbook_detail";

    public static final String MODULE_LABEL_GOODS_LIST_PAGE = "style_module_label_goods_list_page";

    public static final String MODULE_HOMEPAGE_OPTIMIZE = "style_module_homepage_optimize";
    public static final String MODULE_HOME = "style_module_home";

    /**
     * Matched exactly and case-sensitively against Style.textDecoration; any other value adds no
     * span.
     */
    private static final String UNDERLINE = "underline";
    private static final String LINE_THROUGH = "line-through";
    public static final String TAG = Styles.class.getSimpleName();

    /**
     * One style map per module name, shared by every caller in the process.
     */
    private static Map<String, Map<String, Style>> styleCache = new HashMap<>();

    /**
     * 在要用到styles的地方，用户需要注册这份styles
     *
     * @param moduleName 模块名称，最好使用本类提供的常量,不同页面之间尽量各用各的
     * @param styles     style字典
     */
    public static void registerStyles(@StyleModule String moduleName, Map<String, Style> styles) {
        // Registering the same module again replaces its map, and HashMap.put keeps the caller's
        // map itself, so later edits to it show up here.
        styleCache.put(moduleName, styles);
    }

    /**
     * 用户需要注册的有[模块名称, styles字典]
     * 如果没有注册，需要去注册，然后再调用这个方法
     *
     * @param moduleName 模块名称，最好使用本类提供的常量。
     * @return 该模块的style字典
     */
    @Nullable
    public static Map<String, Style> getStyles(@StyleModule String moduleName) {
        // Returns null for a module that was never registered, which later callers treat as no
        // styling.
        return styleCache.get(moduleName);
    }

    /** The styles registered under a module name or style id; null when none are. */
    @Nullable
    public static Map<String, Style> parseStyleMap(String styleId) {
        return getStyles(styleId);
    }

    /**
     * 应用指定模块的styles
     *
     * @param view     待应用样式的view
     * @param styleObj 样式模型
     * @param moduleId 模块id
     */
    public static void applyModuleStyle(@NonNull TextView view, @Nullable StyleText styleObj, @StyleModule String moduleId) {
        // Unlike applyStyleMap, this leaves visibility alone, and a null styleObj clears the text.
        setStyledText(view, styleObj, getStyles(moduleId));
    }

    /**
     * 应用样式集合
     *
     * @param view     待应用样式的view
     * @param styleObj 文字-样式模型
     * @param styles   样式集合
     */
    public static void applyStyleMap(@NonNull TextView view, @Nullable StyleText styleObj, @Nullable Map<String, Style> styles) {
        // Null or empty text hides the view, so an empty label takes no space.
        if (styleObj == null || TextUtils.isEmpty(styleObj.text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        setStyledText(view, styleObj, styles);
    }

    /**
     * 给指定view设置文字和样式
     *
     * @param styleObj 文字-样式模型
     */
    public static void setStyledText(@NonNull TextView view, @Nullable StyleText styleObj,
                                     Map<String, Style> styles) {
        // A null model clears the text rather than leaving stale text behind.
        if (styleObj == null) {
            view.setText("");
            return;
        }
        // Empty text keeps the view's previous text, and applyStyle then returns early, so no
        // style is applied either.
        if (!TextUtils.isEmpty(styleObj.text)) {
            view.setText(styleObj.text);
        }
        // Without a style map or a styleId, only the text is set.
        if (styles == null || styles.isEmpty() ||
            TextUtils.isEmpty(styleObj.styleId)) {
            return;
        }
        // For example, styleId "price" picks styles.get("price"), and an unknown id applies
        // nothing.
        Style style = styles.get(styleObj.styleId);
        if (null != style) {
            applyStyle(view, style, styleObj.text);
        }
    }

    public static void applyStyle(@NonNull TextView view, @NonNull Style style, @NonNull String text) {

        // Empty text stops here before any color is applied, not just the decoration.
        if (TextUtils.isEmpty(text)) {
            Log.w(TAG, "style or view or text is null !!!");
            return;
        }
        if (!TextUtils.isEmpty(style.borderColor)) {
            // The border is a 0.5dp stroke converted to pixels, and it is drawn only when the
            // background is a GradientDrawable. mutate() keeps the change from reaching other
            // views that share the same drawable state.
            int borderColor = parseColor(style.borderColor);
            Drawable right = view.getBackground();
            if (right instanceof GradientDrawable) {
                ((GradientDrawable)right.mutate()).setStroke(DisplayUtils.dp2px(AppContext.getContext(), 0.5f), borderColor);
            }
        }
        // Both GradientDrawable and ColorDrawable backgrounds take the color, and any other
        // background type is left unchanged.
        if (!TextUtils.isEmpty(style.backgroundColor)) {
            int color = parseColor(style.backgroundColor);
            Drawable right = view.getBackground();
            if (right instanceof GradientDrawable) {
                ((GradientDrawable)right.mutate()).setColor(color);
            } else if (right instanceof ColorDrawable) {
                ((ColorDrawable)right.mutate()).setColor(color);
            }
        }
        if (!TextUtils.isEmpty(style.color)) {
            view.setTextColor(parseColor(style.color));
        }

        // Runs last because it may replace the text with a spannable copy of the same string.
        applyTextDecoration(view, text, style.textDecoration);

    }

    /**
     * Sets plain text only, with no styling, and does nothing when either argument is null.
     */
    public static void setStyleText(TextView view, StyleText somesStyleText) {
        if (view == null || somesStyleText == null) {
            return;
        }
        view.setText(somesStyleText.text);
    }

    /**
     * 提取Style中的颜色值
     */
    public static int getColor(Style style) {
        // Falls back to white when the style or its color is missing.
        return getColorOrDefault(style, Color.WHITE);
    }

    public static int getColorOrDefault(Style style, @ColorInt int value) {
        // A null style or empty color returns the given default unchanged; a color that is set but
        // unparsable yields white from parseColor, not the default.
        if (style != null && !TextUtils.isEmpty(style.color)) {
            value = parseColor(style.color);
        }
        return value;
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB", so "#FF0000" gives 0xFFFF0000; an
     * unparsable string is logged and gives white.
     */
    public static int parseColor(String color) {
        int value = Color.WHITE;
        if (!TextUtils.isEmpty(color)) {
            try {
                value = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Style color error!!!" + e.getMessage());
            }
        }
        return value;
    }

    public static boolean isTextEmpty(StyleText styleText) {
        return styleText == null || TextUtils.isEmpty(styleText.text);
    }

    /**
     * Only GradientDrawable backgrounds change here; a ColorDrawable is ignored, unlike in
     * applyStyle.
     */
    public static void setBackgroundColor(TextView view, int backgroundColor) {
        Drawable backgroundDrawable = view.getBackground();
        if (backgroundDrawable instanceof GradientDrawable) {
            ((GradientDrawable)backgroundDrawable.mutate()).setColor(backgroundColor);
        }
    }

    private static void applyTextDecoration(@NonNull TextView view, String text, String textDecoration) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(textDecoration)) {
            return;
        }
        // An unrecognized decoration still resets the text to a span-less copy of the string.
        SpannableString textSpan = new SpannableString(text);
        if (UNDERLINE.equals(textDecoration)) {
            // The span covers the whole text, and EXCLUSIVE_EXCLUSIVE keeps text inserted at
            // either edge outside it.
            textSpan.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (LINE_THROUGH.equals(textDecoration)) {
            textSpan.setSpan(new StrikethroughSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(textSpan);
    }


    /**
     * SOURCE retention means only lint checks these values; nothing is checked at run time, and
     * parseStyleMap takes any string.
     */
    @StringDef({MODULE_LIST_SEARCH_RESULT,
                        MODULE_LIST_ADD_ON,
                        MODULE_LIST_GOODS,
                        MODULE_LIST_DISCOUNT_GOODS,
                        MODULE_LIST_CATEGORY_GOODS,
                        MODULE_LIST_COUPON_ADD_ON,
                        MODULE_HOMEPAGE_PROMOTION,
                        MODULE_HOMEPAGE_HOTSELL,
                        MODULE_SHOPPING_CART_POPULAR,
                        MODULE_SIMILAR_GOOD,
                        MODULE_MINE_OFTEN_BUY,
                        MODULE_COMMON_ADD_ON,
                        MODULE_COOKBOOK_ALL_LIST,
                        MODULE_COOKBOOK_DETAIL,
                        MODULE_LABEL_GOODS_LIST_PAGE,
                        MODULE_HOMEPAGE_OPTIMIZE,
                        MODULE_HOME,
                })
    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleModule {
    }
}
