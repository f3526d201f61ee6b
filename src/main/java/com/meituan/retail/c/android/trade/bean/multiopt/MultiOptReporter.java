package com.meituan.retail.c.android.trade.bean.multiopt;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the user does in the multi-option box (MultiOptionView): every event carries the
 * category and sub category the box filters, and the option or price acted on where there is one.
 */
final class MultiOptReporter {

    private MultiOptReporter() {
    }

    private static Map<String, Object> params(long cateId, long subCateId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cate_id", cateId);
        params.put("sub_cate_id", subCateId);
        return params;
    }

    private static Map<String, Object> price(String priceName, int index, long cateId, long subCateId) {
        Map<String, Object> params = params(cateId, subCateId);
        params.put("price", priceName);
        params.put("index", index);
        return params;
    }

    private static Map<String, Object> option(String feature, String itemValue, int itemIndex, int optIndex,
            long cateId, long subCateId) {
        Map<String, Object> params = params(cateId, subCateId);
        params.put("feature", feature);
        params.put("item_value", itemValue);
        params.put("index", itemIndex);
        params.put("opt_index", optIndex);
        return params;
    }

    static void reportConfirmOpt(long cateId, long subCateId) {
        Analytics.reportClick("multi_opt_confirm", params(cateId, subCateId));
    }

    static void reportResetOpt(long cateId, long subCateId) {
        Analytics.reportClick("multi_opt_reset", params(cateId, subCateId));
    }

    static void reportInputPriceOpt(long cateId, long subCateId) {
        Analytics.reportClick("multi_opt_price_input", params(cateId, subCateId));
    }

    static void reportClickEmptyArea(long cateId, long subCateId) {
        Analytics.reportClick("multi_opt_close", params(cateId, subCateId));
    }

    static void reportShowPriceOpt(long cateId, long subCateId) {
        Analytics.reportView("multi_opt_price_show", params(cateId, subCateId));
    }

    static void reportSelectPriceOpt(String priceName, int index, long cateId, long subCateId) {
        Analytics.reportClick("multi_opt_price_select", price(priceName, index, cateId, subCateId));
    }

    static void reportDeselectPriceOpt(String priceName, int index, long cateId, long subCateId) {
        Analytics.reportClick("multi_opt_price_deselect", price(priceName, index, cateId, subCateId));
    }

    static void reportFlingOpt(long cateId, long subCateId) {
        Analytics.reportWithParams("multi_opt_scroll", params(cateId, subCateId));
    }

    static void reportClickExpandOpt(String itemValue, long cateId, long subCateId) {
        Map<String, Object> params = params(cateId, subCateId);
        params.put("item_value", itemValue);
        Analytics.reportClick("multi_opt_expand", params);
    }

    static void reportClickCollapseOpt(String itemValue, long cateId, long subCateId) {
        Map<String, Object> params = params(cateId, subCateId);
        params.put("item_value", itemValue);
        Analytics.reportClick("multi_opt_collapse", params);
    }

    static void reportSelectOpt(String feature, String itemValue, int itemIndex, int optIndex, long cateId, long subCateId) {
        Analytics.reportClick("multi_opt_option_select", option(feature, itemValue, itemIndex, optIndex, cateId, subCateId));
    }

    static void reportDeselectOpt(String feature, String itemValue, int itemIndex, int optIndex, long cateId, long subCateId) {
        Analytics.reportClick("multi_opt_option_deselect", option(feature, itemValue, itemIndex, optIndex, cateId, subCateId));
    }
}
