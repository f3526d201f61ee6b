/*
 * Keeps product labels in a static in-memory map keyed by module, then by cart-and-sku key, and
 * applies them to TextViews. Callers store a module's map with putLabelMap, and the getters then
 * read the order-preview module. The map has no locking, and entries stay until they are replaced.
 * bindPriceLabel builds on renderPriceLabel to choose between a single price and a
 * promotion/original pair.
 */
package com.meituan.retail.c.android.trade.bean.label;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.consumer.android.trade.ResourceIds;
import com.meituan.retail.c.android.trade.bean.order.OrderSku;
import com.meituan.retail.c.android.trade.bean.shoppingcart.ShoppingCartTextLabel;
import com.meituan.retail.c.android.utils.ClickTypeUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class Labels {

    /**
     * Source-only annotation that limits module arguments to the declared constant, checked by
     * lint and not at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({LABEL_MODULE_ORDER_PREVIEW})
    public @interface LabelModule {
    }

    /**
     * Only declared module; both label getters read it.
     */
    public static final String LABEL_MODULE_ORDER_PREVIEW = "label_module_order_preview";

    /**
     * 商品标签在内存中暂存
     */
    private static Map<String, Map<String, Label>> labelMapContainer = new HashMap<>();

    /**
     * 标签存储方法
     *
     * @param labelModule 模块标识
     * @param label       模块内商品标签映射
     */
    public static void putLabelMap(@LabelModule final String labelModule, Map<String, Label> label) {
        // Swaps the whole map for the module instead of merging, and keeps the caller's map by
        // reference, so the caller's later edits show up in lookups.
        labelMapContainer.put(labelModule, label);
    }

    /**
     * 指定某模块，获取商品cart + sku +价格角标标签
     *
     * @param labelModule 模块标识
     * @param cartIdSku   商品id
     */
    @Nullable
    private static Label getLabel(@LabelModule final String labelModule, final String cartIdSku) {
        Map<String, Label> groupLabels = labelMapContainer.get(labelModule);
        if (groupLabels != null) {
            return groupLabels.get(cartIdSku);
        }
        return null;
    }

    /**
     * 指定获取下单内的商品cart + sku +价格角标标签
     */
    @Nullable
    public static PriceLabel getPriceLabel(final String cartIdSku) {
        // Null when nothing is stored under the key or the stored Label has no price label.
        Label orderPreviewLabel = getLabel(LABEL_MODULE_ORDER_PREVIEW, cartIdSku);
        if (orderPreviewLabel != null) {
            return orderPreviewLabel.priceMarkLabel;
        }
        return null;
    }

    /**
     * 指定获取下单内的商品cart + sku +促销标签
     */
    @Nullable
    public static PromotionLabel getPromotionLabel(final String cartIdSku) {
        Label orderPreviewLabel = getLabel(LABEL_MODULE_ORDER_PREVIEW, cartIdSku);
        if (orderPreviewLabel != null) {
            return orderPreviewLabel.promotionLabel;
        }
        return null;
    }

    /**
     * 促销标签是否为空
     */
    public static boolean isPromotionLabelEmpty(PromotionLabel promotionLabel) {
        if (promotionLabel == null || TextUtils.isEmpty(promotionLabel.text)) {
            return true;
        }
        return false;
    }

    /**
     * Reads promotionLabel.text without a null check, so callers test isPromotionLabelEmpty first.
     */
    public static void renderPromotionLabel(TextView facePromotionLabel, PromotionLabel promotionLabel) {
        facePromotionLabel.setText(promotionLabel.text);
        if (!TextUtils.isEmpty(promotionLabel.textColor)) {
            ClickTypeUtils.setTextColor(facePromotionLabel, promotionLabel.textColor);
        }
        Drawable bgDrawable = facePromotionLabel.getBackground();
        // Only a GradientDrawable background is recolored, and any other background is left as it
        // is.
        if (bgDrawable instanceof GradientDrawable) {
            if (!TextUtils.isEmpty(promotionLabel.backgroundColor)) {
                // Color.parseColor throws IllegalArgumentException on an unparseable string, which
                // is logged while the background keeps its old color.
                try {
                    ((GradientDrawable) bgDrawable).setColor(Color.parseColor(promotionLabel.backgroundColor));
                } catch (Exception ex) {
                    LogUtils.error("throwable", "parseColor", ex);
                }
            }
        }
    }

    /**
     * 渲染角标
     *
     * @param label    角标数据（有的没角标，需要做空判断，没角标{@link Labels#getPriceLabel(String)}传空，则TextView隐藏
     * @param textView 待展示角标的TextView
     */
    public static void renderPriceLabel(TextView textView, @Nullable PriceLabel label) {
        // A null or hidden label hides the view; a shown label leaves the text alone and sets the
        // color only when priceColor is non-empty.
        if (label == null || !label.isDisplay) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(label.priceColor)) {
                ClickTypeUtils.setTextColor(textView, label.priceColor);
            }
        }
    }

    /**
     * 规则 ：
     * 非营销价且非赠品：只显示原价
     * 营销价或赠品：显示营销价、原价，再按角标数据渲染原价文本框
     *
     * @param orderSku           实体
     * @param label              角标数据
     * @param promotionPriceView 左侧文本框，展示营销价格
     * @param originalPriceView  右侧文本框，展示原价
     */
    public static void bindPriceLabel(@NonNull OrderSku orderSku, @Nullable PriceLabel label, TextView promotionPriceView, TextView originalPriceView) {
        // A missing or hidden label goes to the gift/plain split, and a displayed label shows both
        // prices.
        if (label == null || !label.isDisplay) {
            // A gift shows the promotion price on the left and the struck-through original price
            // in the tertiary color on the right.
            if (orderSku.isGift()) {
                // promotionPrice is narrowed with an int cast before formatting, while price is
                // passed unchanged.
                promotionPriceView.setText(StringUtils.formatPrice((int) orderSku.promotionPrice));
                originalPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setText(StringUtils.formatPrice(orderSku.price));
                originalPriceView.setTextColor(ContextCompat.getColor(promotionPriceView.getContext(), ResourceIds.color.textColorTertiary));
                // setFlags replaces every paint flag, so flags already set on this paint are
                // cleared.
                originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                // In this branch the label is null or not displayed, so this call sets
                // originalPriceView to GONE; gifts still show the original price, so it is shown again.
                renderPriceLabel(originalPriceView, label);
                originalPriceView.setVisibility(View.VISIBLE);
            } else {
                // An ordinary item shows only its regular price, and the right-hand view is
                // hidden.
                promotionPriceView.setText(StringUtils.formatPrice(orderSku.price));
                originalPriceView.setVisibility(View.GONE);
            }
        } else {
            promotionPriceView.setText(StringUtils.formatPrice((int) orderSku.promotionPrice));

            originalPriceView.setVisibility(View.VISIBLE);
            originalPriceView.setText(StringUtils.formatPrice(orderSku.price));
            originalPriceView.setTextColor(ContextCompat.getColor(promotionPriceView.getContext(), ResourceIds.color.textColorTertiary));
            originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            // Runs last, so a non-empty priceColor overrides the tertiary color set above.
            renderPriceLabel(originalPriceView, label);
        }
    }

    /**
     * True for a null label or one whose text is null or empty.
     */
    public static boolean isTextLabelEmpty(final ShoppingCartTextLabel textLabel) {
        return textLabel == null || TextUtils.isEmpty(textLabel.text);
    }
}
