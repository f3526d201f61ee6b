/*
 * Builds every report in two private steps. values turns the arguments into a map, then view or
 * click puts the module name into the event id and hands both to Analytics; nothing is kept
 * between calls. The public methods differ only in the module name and the keys they fill. Some
 * modules are reached from more than one method: reportExposure(Object) and reportMessageExposure
 * both send "b_home_b_message_mv" with the key "count".
 */
package com.meituan.retail.c.android.newhome.report;

import android.view.View;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposure and click reports of the home page B's modules. Each names its event by module and
 * kind ("b_home_b_tile_mv" an exposure, "_mc" a click) and carries the values the module hands in.
 */
public final class ExposureReporter {
    private ExposureReporter() {
    }

    /**
     * Pairs the arguments as key, value, key, value. A trailing key without a value is dropped,
     * because the loop needs i + 1 in range. Keys go through String.valueOf, so a null key becomes
     * "null", and a repeated key keeps its last value. Example: values("goods", g, "index", 3)
     * gives {goods=g, index=3}, with 3 boxed as an Integer; values() gives an empty map.
     */
    private static Map<String, Object> values(Object... keysAndValues) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            values.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return values;
    }

    private static void view(String module, Map<String, Object> values) {
        Analytics.reportView("b_home_b_" + module + "_mv", values);
    }

    private static void click(String module, Map<String, Object> values) {
        Analytics.reportClick("b_home_b_" + module + "_mc", values);
    }

    public static void reportView(View view) {
        view("seckill", values());
    }

    public static void reportClick() {
        click("seckill", values());
    }

    /**
     * The module name here is literally "module", so the event is "b_home_b_module_mv", carrying
     * the items under "items".
     */
    public static void reportExposure(View view, Object items) {
        view("module", values("items", items));
    }

    public static void reportExposure(Object messageCount) {
        view("message", values("count", messageCount));
    }

    /**
     * Sends "b_home_b_scene_king_kong_mv" with an empty map.
     */
    public static void report(View view) {
        view("scene_king_kong", values());
    }

    public static void reportTileExposure(View view, Object tiles) {
        view("tile", values("tiles", tiles));
    }

    public static void reportMessageExposure(View view, int count) {
        view("message", values("count", count));
    }

    public static void reportMessageClick(Object count) {
        click("message", values("count", count));
    }

    /**
     * Same event as the two-argument form, "b_home_b_session_mc", but without an "index" key.
     */
    public static void reportClick(Object bannerId) {
        click("session", values("banner_id", bannerId));
    }

    /** A tap on one slot of the session strip under the banner. */
    public static void reportClick(Object bannerId, int index) {
        click("session", values("banner_id", bannerId, "index", index));
    }

    public static void exposeSpecialArea(View view) {
        view("special_area", values());
    }

    public static void exposeGoodsModule(View view) {
        view("special_area_goods", values());
    }

    public static void clickCouponButton(Object text) {
        click("special_area_coupon", values("text", text));
    }

    public static void clickGoodsMore() {
        click("special_area_goods_more", values());
    }

    /**
     * Exposure and click of a goods item carry the same keys, goods and index, and differ only in
     * the _mv or _mc suffix.
     */
    public static void exposeGoodsItem(View view, Object goodsItem, int position) {
        view("special_area_goods_item", values("goods", goodsItem, "index", position));
    }

    public static void clickGoodsItem(Object goodsItem, int position) {
        click("special_area_goods_item", values("goods", goodsItem, "index", position));
    }

    public static void reportNoticeClick(Object msg) {
        click("notice", values("msg", msg));
    }

    public static void reportNoticeExposure(View view, Object msg) {
        view("notice", values("msg", msg));
    }

    /**
     * notice_status is a module of its own, so this exposure is a separate event from the notice
     * exposure above.
     */
    public static void reportStatusExposure(View view, Object status) {
        view("notice_status", values("status", status));
    }

    public static void reportWeatherClick(Object weather) {
        click("weather", values("weather", weather));
    }

    public static void reportMemberClick(Object status) {
        click("member", values("status", status));
    }
}
