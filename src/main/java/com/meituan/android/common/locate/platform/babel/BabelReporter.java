/*
 * Packs a category and an optional string map into a BabelModel and hands it to
 * BabelLogDispatcher. The same category string serves as log, tag and report channel, and a fixed
 * token is attached.
 */
package com.meituan.android.common.locate.platform.babel;

import com.sankuai.meituan.mapfoundation.babel.BabelLogDispatcher;
import com.sankuai.meituan.mapfoundation.babel.BabelModel;

import java.util.HashMap;
import java.util.Map;

public class BabelReporter {
    private static final String KITEFLY_TOKEN = "YOUR_KITEFLY_TOKEN";

    public BabelReporter() {
    }

    public static void reportCategory(String category, Map<String, String> data) {
        BabelModel model = new BabelModel();
        model.log = category;
        model.tag = category;
        model.reportChannel = category;
        model.isLv4Local = Boolean.TRUE;
        if (data != null) {
            // The entries are copied into a new HashMap, so later changes the caller makes to its
            // map do not reach the model.
            model.option = new HashMap<>(data);
        }
        model.token = KITEFLY_TOKEN;
        BabelLogDispatcher.report(model);
    }
}
