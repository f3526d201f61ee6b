/*
 * Sends the cart page's analytics events through ReportUtils, each public method with a fixed
 * event id as a view or a click. Most events carry at most one field, built by values. The four
 * goods-click methods carry sku_id, source_from and source_extra, and their no_cart variants
 * differ only in the event id.
 */
package com.meituan.retail.c.android.trade.shoppingcart;

import com.meituan.retail.commerce.android.report.ReportUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The shopping cart page's statistics: each view and click of the cart (notice bar, dialogs,
 * login tip, goods) as a report event under its own id, with the goods or text it concerns.
 */
public final class CartTracker {
    private CartTracker() {
    }

    /**
     * A null key gives an empty map, so events with no field still pass a map; a non-null key is
     * stored even with a null value, which HashMap allows.
     */
    private static Map<String, Object> values(String key, Object value) {
        Map<String, Object> values = new HashMap<>();
        if (key != null) {
            values.put(key, value);
        }
        return values;
    }

    /**
     * Impressions go to reportView and taps to reportClick; the choice for each event is fixed in
     * the public methods below.
     */
    private static void reportView(String bid, String key, Object value) {
        ReportUtils.reportView(bid, values(key, value));
    }

    private static void reportClick(String bid, String key, Object value) {
        ReportUtils.reportClick(bid, values(key, value));
    }

    public static void reportCheckoutLoginClick() {
        reportClick("b_cart_checkout_login_click", null, null);
    }

    /**
     * The ids arrive already joined into one string and are sent as that single value.
     */
    public static void reportDeleteSelected(String skuIds) {
        reportClick("b_cart_delete_selected", "sku_ids", skuIds);
    }

    public static void reportDeliveryThresholdShown() {
        reportView("b_cart_delivery_threshold_shown", null, null);
    }

    /**
     * The long id is boxed to a Long as the map value.
     */
    public static void reportDepreciateItem(long skuId) {
        reportView("b_cart_depreciate_item", "sku_id", skuId);
    }

    /**
     * The dialog's text is the field, so the same event id covers every message.
     */
    public static void reportDoubleButtonDialog(String message) {
        reportView("b_cart_double_button_dialog", "message", message);
    }

    public static void reportEditClick() {
        reportClick("b_cart_edit_click", null, null);
    }

    public static void reportEmptyCartShown() {
        reportView("b_cart_empty_cart_shown", null, null);
    }

    public static void reportErrorDialogShown() {
        reportView("b_cart_error_dialog_shown", null, null);
    }

    public static void reportFreeTipClick() {
        reportClick("b_cart_free_tip_click", null, null);
    }

    public static void reportLoginClick() {
        reportClick("b_cart_login_click", null, null);
    }

    public static void reportLoginTipShown() {
        reportView("b_cart_login_tip_shown", null, null);
    }

    /**
     * Same shape as the other per-line views: one sku_id field.
     */
    public static void reportNextDayItem(long skuId) {
        reportView("b_cart_next_day_item", "sku_id", skuId);
    }

    public static void reportNotifyBarClick() {
        reportClick("b_cart_notify_bar_click", null, null);
    }

    public static void reportNotifyBarCloseClick() {
        reportClick("b_cart_notify_bar_close_click", null, null);
    }

    public static void reportNotifyBarShown() {
        reportView("b_cart_notify_bar_shown", null, null);
    }

    public static void reportPreviewOrder() {
        reportClick("b_cart_preview_order", null, null);
    }

    public static void reportProcessingServiceItem(long skuId) {
        reportView("b_cart_processing_service_item", "sku_id", skuId);
    }

    /**
     * Pairs with reportDoubleButtonDialog: same message field, different id.
     */
    public static void reportSingleButtonDialog(String message) {
        reportView("b_cart_single_button_dialog", "message", message);
    }

    public static void reportViewContentDialog() {
        reportView("b_cart_view_content_dialog", null, null);
    }

    /**
     * Built inline because it has three fields; source_from and source_extra are stored even when
     * null.
     */
    public static void trackAddClick(long skuId, String sourceFrom, String sourceExtra) {
        Map<String, Object> values = new HashMap<>();
        values.put("sku_id", skuId);
        values.put("source_from", sourceFrom);
        values.put("source_extra", sourceExtra);
        ReportUtils.reportClick("b_cart_goods_add_click", values);
    }

    /**
     * The same three fields as trackAddClick under its own id, so the two cases stay apart in the
     * reports.
     */
    public static void trackAddClickNoCartData(long skuId, String sourceFrom, String sourceExtra) {
        Map<String, Object> values = new HashMap<>();
        values.put("sku_id", skuId);
        values.put("source_from", sourceFrom);
        values.put("source_extra", sourceExtra);
        ReportUtils.reportClick("b_cart_goods_add_click_no_cart", values);
    }

    public static void trackItemClick(long skuId, String sourceFrom, String sourceExtra) {
        Map<String, Object> values = new HashMap<>();
        values.put("sku_id", skuId);
        values.put("source_from", sourceFrom);
        values.put("source_extra", sourceExtra);
        ReportUtils.reportClick("b_cart_goods_item_click", values);
    }

    /**
     * Mirrors trackItemClick with the no_cart id.
     */
    public static void trackItemClickNoCartData(long skuId, String sourceFrom, String sourceExtra) {
        Map<String, Object> values = new HashMap<>();
        values.put("sku_id", skuId);
        values.put("source_from", sourceFrom);
        values.put("source_extra", sourceExtra);
        ReportUtils.reportClick("b_cart_goods_item_click_no_cart", values);
    }
}
