/*
 * Keeps per-module maps of labels in a static container and turns price and promotion labels into
 * TextView state for order lines. Callers register a module's map through putLabelMap. The price
 * and promotion lookups then read only the order-preview module, so they return null until that
 * map is registered. The bind methods show either the regular unit price alone, or the promotion
 * unit price with the regular price in a second view; they hand that second view's visibility and
 * color to renderPriceLabel. Every method first asks PatchProxy whether a replacement is
 * registered against changeQuickRedirect and, if so, runs that instead of its own body.
 */
package com.meituan.retail.c.android.trade.model.label;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.TradeResources;
import com.meituan.retail.c.android.trade.model.order.OrderItem;
import com.meituan.retail.c.android.trade.model.order.OrderSku;
import com.meituan.retail.c.android.trade.model.shoppingcart.ShoppingCartTextLabel;
import com.meituan.retail.client.android.utils.ClickTagUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.StringUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 价格标签和营销标签
 */
public class Labels {
    /**
     * Module key under which order-preview labels are stored; getPriceLabel and getPromotionLabel
     * read only this module, so its map must be registered with putLabelMap before either can
     * return a label.
     */
    public static final String LABEL_MODULE_ORDER_PREVIEW = "label_module_order_preview";

    /**
     * Passed to each PatchProxy.isSupport and accessDispatch call; static, so one value is shared
     * by every method of the class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Maps a module key to that module's map of label key to Label; being static, registered maps
     * are shared by all callers for the life of the class.
     */
    private static Map<String, Map<String, Label>> labelMapContainer;

    static {
        // Creates the empty container unless a replacement handles class initialization;
        // putLabelMap and getLabel both dereference it.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "a7f5585ef9c3bb4afadbad5052765caf", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "a7f5585ef9c3bb4afadbad5052765caf", new Class[0], Void.TYPE);
        } else {
            labelMapContainer = new HashMap();
        }
    }

    public static void putLabelMap(String str, Map<String, Label> map) {
        if (PatchProxy.isSupport(new Object[]{str, map}, null, changeQuickRedirect, true, "1236352a32d3d7659776fb9670efaacf", 4611686018427387904L, new Class[]{String.class, Map.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{str, map}, null, changeQuickRedirect, true, "1236352a32d3d7659776fb9670efaacf", new Class[]{String.class, Map.class}, Void.TYPE);
        } else {
            // Replaces any map already stored for the same module instead of merging; the map
            // reference itself is stored, so later changes to it are seen by lookups.
            labelMapContainer.put(str, map);
        }
    }

    @Nullable
    private static Label getLabel(String str, String str2) {
        if (PatchProxy.isSupport(new Object[]{str, str2}, null, changeQuickRedirect, true, "09a0f622580c452705da3ce218eb4c8a", 4611686018427387904L, new Class[]{String.class, String.class}, Label.class)) {
            return (Label) PatchProxy.accessDispatch(new Object[]{str, str2}, null, changeQuickRedirect, true, "09a0f622580c452705da3ce218eb4c8a", new Class[]{String.class, String.class}, Label.class);
        }
        // Null results both when the module has no map and when its map has no entry for the key;
        // callers cannot tell these cases apart.
        Label label = null;
        Map<String, Label> map = labelMapContainer.get(str);
        if (map != null) {
            label = map.get(str2);
        }
        return label;
    }

    @Nullable
    public static PriceLabel getPriceLabel(String str) {
        if (PatchProxy.isSupport(new Object[]{str}, null, changeQuickRedirect, true, "8b3b4446a94fe13e15e9a8602a2a88a8", 4611686018427387904L, new Class[]{String.class}, PriceLabel.class)) {
            return (PriceLabel) PatchProxy.accessDispatch(new Object[]{str}, null, changeQuickRedirect, true, "8b3b4446a94fe13e15e9a8602a2a88a8", new Class[]{String.class}, PriceLabel.class);
        }
        Label label = getLabel(LABEL_MODULE_ORDER_PREVIEW, str);
        // Null when no label is found; otherwise whatever priceMarkLabel holds, which
        // renderPriceLabel treats as hidden if it is null.
        return label != null ? label.priceMarkLabel : null;
    }

    @Nullable
    public static PromotionLabel getPromotionLabel(String str) {
        if (PatchProxy.isSupport(new Object[]{str}, null, changeQuickRedirect, true, "9ce43bd3ce14654025f4722631b57a43", 4611686018427387904L, new Class[]{String.class}, PromotionLabel.class)) {
            return (PromotionLabel) PatchProxy.accessDispatch(new Object[]{str}, null, changeQuickRedirect, true, "9ce43bd3ce14654025f4722631b57a43", new Class[]{String.class}, PromotionLabel.class);
        }
        Label label = getLabel(LABEL_MODULE_ORDER_PREVIEW, str);
        // Same lookup as getPriceLabel but returns the promotion part; check it with
        // isPromotionLabelEmpty first, because renderPromotionLabel reads its fields without a
        // null check.
        return label != null ? label.promotionLabel : null;
    }

    /**
     * Empty means null or blank text; a label that has only an icon URL still counts as empty
     * here, which isPromotionLabelUrlEmpty checks separately.
     */
    public static boolean isPromotionLabelEmpty(PromotionLabel promotionLabel) {
        if (PatchProxy.isSupport(new Object[]{promotionLabel}, null, changeQuickRedirect, true, "4d7ffbbf67cd7f2c425ecceca451dba9", 4611686018427387904L, new Class[]{PromotionLabel.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{promotionLabel}, null, changeQuickRedirect, true, "4d7ffbbf67cd7f2c425ecceca451dba9", new Class[]{PromotionLabel.class}, Boolean.TYPE)).booleanValue();
        } else if (promotionLabel == null || TextUtils.isEmpty(promotionLabel.text)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the label is null or has no icon URL, regardless of its text.
     */
    public static boolean isPromotionLabelUrlEmpty(PromotionLabel promotionLabel) {
        if (PatchProxy.isSupport(new Object[]{promotionLabel}, null, changeQuickRedirect, true, "fad9a9dc37abe1f6120045178ec4e43d", 4611686018427387904L, new Class[]{PromotionLabel.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{promotionLabel}, null, changeQuickRedirect, true, "fad9a9dc37abe1f6120045178ec4e43d", new Class[]{PromotionLabel.class}, Boolean.TYPE)).booleanValue();
        } else if (promotionLabel == null || TextUtils.isEmpty(promotionLabel.iconUrl)) {
            return true;
        } else {
            return false;
        }
    }

    public static void renderPromotionLabel(TextView textView, PromotionLabel promotionLabel) {
        if (PatchProxy.isSupport(new Object[]{textView, promotionLabel}, null, changeQuickRedirect, true, "da09e01f6b8554fc761b93aaa47fd384", 4611686018427387904L, new Class[]{TextView.class, PromotionLabel.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{textView, promotionLabel}, null, changeQuickRedirect, true, "da09e01f6b8554fc761b93aaa47fd384", new Class[]{TextView.class, PromotionLabel.class}, Void.TYPE);
            return;
        }
        // promotionLabel must not be null, since its text is read with no check.
        textView.setText(promotionLabel.text);
        // An empty textColor leaves the view's current text color as it was.
        if (!TextUtils.isEmpty(promotionLabel.textColor)) {
            ClickTagUtils.setTextColor(textView, promotionLabel.textColor);
        }
        Drawable background = textView.getBackground();
        // The color is applied only when the background is a GradientDrawable; any other
        // background type, or an empty backgroundColor, leaves the background untouched.
        if ((background instanceof GradientDrawable) && !TextUtils.isEmpty(promotionLabel.backgroundColor)) {
            try {
                ((GradientDrawable) background).setColor(Color.parseColor(promotionLabel.backgroundColor));
            } catch (Exception e) {
                // Color.parseColor throws on a malformed string, for example one without the
                // leading '#'; the failure is only logged and the background keeps its previous
                // color.
                Logger.log("throwable", "parseColor", e);
            }
        }
    }

    /**
     * A null label, or one with isDisplay false, hides the view; otherwise the view is shown and,
     * when priceColor is non-empty, its text takes that color.
     */
    public static void renderPriceLabel(TextView textView, @Nullable PriceLabel priceLabel) {
        if (PatchProxy.isSupport(new Object[]{textView, priceLabel}, null, changeQuickRedirect, true, "a1fdde89a3f9c6b60ac25b9736ac4d95", 4611686018427387904L, new Class[]{TextView.class, PriceLabel.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{textView, priceLabel}, null, changeQuickRedirect, true, "a1fdde89a3f9c6b60ac25b9736ac4d95", new Class[]{TextView.class, PriceLabel.class}, Void.TYPE);
        } else if (priceLabel == null || !priceLabel.isDisplay) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(priceLabel.priceColor)) {
                ClickTagUtils.setTextColor(textView, priceLabel.priceColor);
            }
        }
    }

    /**
     * textView gets a unit price and textView2 the regular price. Example: a non-gift with a null
     * label shows price in textView and hides textView2; a gift, or a label with isDisplay true,
     * shows promotionPrice in textView and price in textView2.
     */
    public static void bindPriceLabel(@NonNull OrderSku orderSku, @Nullable PriceLabel priceLabel, TextView textView, TextView textView2) {
        if (PatchProxy.isSupport(new Object[]{orderSku, priceLabel, textView, textView2}, null, changeQuickRedirect, true, "6cf2158de60f492edd2ee25973a528d0", 4611686018427387904L, new Class[]{OrderSku.class, PriceLabel.class, TextView.class, TextView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{orderSku, priceLabel, textView, textView2}, null, changeQuickRedirect, true, "6cf2158de60f492edd2ee25973a528d0", new Class[]{OrderSku.class, PriceLabel.class, TextView.class, TextView.class}, Void.TYPE);
        } else if (!orderSku.isGift() && (priceLabel == null || !priceLabel.isDisplay)) {
            textView.setText(unitPrice(orderSku, orderSku.price));
            textView2.setVisibility(View.GONE);
        } else {
            textView.setText(unitPrice(orderSku, orderSku.promotionPrice));
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(StringUtils.formatPrice(orderSku.price));
            textView2.setTextColor(ContextCompat.c(textView.getContext(), TradeResources.TradeColor.trade_textColorTertiary));
            // ORs flag 16 into the paint while keeping any flags already set on it.
            textView2.getPaint().setFlags(textView2.getPaintFlags() | 16);
            // With a null or hidden label, this hides textView2 again; gifts still show the
            // original price, so it is shown again.
            renderPriceLabel(textView2, priceLabel);
            if (orderSku.isGift()) {
                textView2.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Always formats as the formatted price, a slash, then getUnit(); the OrderItem overload drops
     * the slash and unit when the unit is empty.
     */
    private static String unitPrice(OrderSku orderSku, long j) {
        return PatchProxy.isSupport(new Object[]{orderSku, new Long(j)}, null, changeQuickRedirect, true, "09f777547a1e3fc9f734d95e7417db66", 4611686018427387904L, new Class[]{OrderSku.class, Long.TYPE}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{orderSku, new Long(j)}, null, changeQuickRedirect, true, "09f777547a1e3fc9f734d95e7417db66", new Class[]{OrderSku.class, Long.TYPE}, String.class) : String.format(Locale.CHINA, "%s/%s", StringUtils.formatUnitPrice(j), orderSku.getUnit());
    }

    /**
     * Same layout as the OrderSku overload, with sellPrice as the regular price and promotionPrice
     * as the shown unit price.
     */
    public static void bindPriceLabel(@NonNull OrderItem orderItem, @Nullable PriceLabel priceLabel, TextView textView, TextView textView2) {
        if (PatchProxy.isSupport(new Object[]{orderItem, priceLabel, textView, textView2}, null, changeQuickRedirect, true, "4a4f97e3e4bd7e5e40050e139681682c", 4611686018427387904L, new Class[]{OrderItem.class, PriceLabel.class, TextView.class, TextView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{orderItem, priceLabel, textView, textView2}, null, changeQuickRedirect, true, "4a4f97e3e4bd7e5e40050e139681682c", new Class[]{OrderItem.class, PriceLabel.class, TextView.class, TextView.class}, Void.TYPE);
        } else if (!orderItem.isGift() && (priceLabel == null || !priceLabel.isDisplay)) {
            textView.setText(unitPrice(orderItem, orderItem.sellPrice));
            textView2.setVisibility(View.GONE);
        } else {
            textView.setText(unitPrice(orderItem, orderItem.promotionPrice));
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(StringUtils.formatPrice(orderItem.sellPrice));
            textView2.setTextColor(ContextCompat.c(textView2.getContext(), TradeResources.TradeColor.trade_textColorTertiary));
            textView2.getPaint().setFlags(textView2.getPaintFlags() | 16);
            // renderPriceLabel runs only for a non-null label, so a gift with no label keeps
            // textView2 visible, while a gift whose label has isDisplay false ends with textView2
            // hidden.
            if (priceLabel != null) {
                renderPriceLabel(textView2, priceLabel);
            }
        }
    }

    private static String unitPrice(OrderItem orderItem, long j) {
        if (PatchProxy.isSupport(new Object[]{orderItem, new Long(j)}, null, changeQuickRedirect, true, "2953df077b331d1676a9b28dbc3dd18d", 4611686018427387904L, new Class[]{OrderItem.class, Long.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{orderItem, new Long(j)}, null, changeQuickRedirect, true, "2953df077b331d1676a9b28dbc3dd18d", new Class[]{OrderItem.class, Long.TYPE}, String.class);
        }
        String formatUnitPrice = StringUtils.formatUnitPrice(j);
        // With a unit set the result is the formatted price, a slash and the unit; with a null or
        // empty unit it is the formatted price alone.
        return !TextUtils.isEmpty(orderItem.unit) ? String.format(Locale.CHINA, "%s/%s", formatUnitPrice, orderItem.unit) : formatUnitPrice;
    }

    /**
     * True for null or empty text, the same rule isPromotionLabelEmpty applies, here for
     * shopping-cart text labels.
     */
    public static boolean isTextLabelEmpty(ShoppingCartTextLabel shoppingCartTextLabel) {
        if (PatchProxy.isSupport(new Object[]{shoppingCartTextLabel}, null, changeQuickRedirect, true, "c77816f42ffd6a395f54ed158f58eb29", 4611686018427387904L, new Class[]{ShoppingCartTextLabel.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{shoppingCartTextLabel}, null, changeQuickRedirect, true, "c77816f42ffd6a395f54ed158f58eb29", new Class[]{ShoppingCartTextLabel.class}, Boolean.TYPE)).booleanValue();
        } else if (shoppingCartTextLabel == null || TextUtils.isEmpty(shoppingCartTextLabel.text)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Source-retained marker with no elements, so it exists only at compile time and cannot be
     * read at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LabelModule {
    }

    /**
     * Holds no instance state, as every other member is static; the constructor only offers
     * PatchProxy its dispatch.
     */
    public Labels() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "49e7c1dbc3505018cb436d3b486ea59b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "49e7c1dbc3505018cb436d3b486ea59b", new Class[0], Void.TYPE);
        }
    }
}
