/*
 * Every public method builds its map with values and sends it through view or click, which wrap
 * the module name as "b_home_" + module + "_mv" or "_mc" before calling Analytics; no state is
 * kept. Most modules have an exposure and a click method with the same keys, such as
 * what_to_eat_tag, poi_service, often_buy, middle_banner and new_user_banner, so the two events
 * differ only in their suffix. For the overloads all named track, the leading View is what makes a
 * call an exposure rather than a click.
 */
package com.meituan.retail.c.android.newhome.statistics;

import android.view.View;

import com.meituan.retail.c.android.report.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Exposure and click reports of the home's modules. Each names its event by module and kind
 * ("b_home_tile_mv" an exposure, "_mc" a click) and carries the values the module hands in.
 * Exposures are reported when a module says it is shown; the view is the one exposed.
 */
public final class ExposureTracker {
    private ExposureTracker() {
    }

    /**
     * Pairs the arguments as key, value and drops a trailing key with no value, because the loop
     * needs i + 1 in range. Keys go through String.valueOf, and a repeated key keeps its last
     * value. Example: trackTagClick("hot", "soup", 2, 7) builds {type=hot, text=soup, index=2,
     * tag_id=7} and sends it as "b_home_what_to_eat_tag_mc".
     */
    private static Map<String, Object> values(Object... keysAndValues) {
        Map<String, Object> values = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            values.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return values;
    }

    private static void view(String module, Map<String, Object> values) {
        Analytics.reportView("b_home_" + module + "_mv", values);
    }

    private static void click(String module, Map<String, Object> values) {
        Analytics.reportClick("b_home_" + module + "_mc", values);
    }

    public static void reportShare(Object boardType) {
        click("board_share", values("board_type", boardType));
    }

    /**
     * Sends "b_home_seckill_mv"; ExposureReporter.reportView sends "b_home_b_seckill_mv", a
     * different event.
     */
    public static void trackExposure(View view) {
        view("seckill", values());
    }

    /**
     * The food_market exposure carries trace_id, while the food_market_scene exposure below
     * carries session_id; sku_ids is whatever string the caller joined.
     */
    public static void trackExposure(View view, Object sceneId, String skuIds, Object traceId) {
        view("food_market", values("scene_id", sceneId, "sku_ids", skuIds, "trace_id", traceId));
    }

    public static void trackJumpClick() {
        click("seckill_jump", values());
    }

    public static void trackModuleExposure(View view) {
        view("what_to_eat", values());
    }

    /**
     * The whole tile module reports as "tile"; a single tile reports as "tile_item" through
     * trackTileExposure, with its position under "index".
     */
    public static void trackModuleExposure(View view, Object tiles) {
        view("tile", values("tiles", tiles));
    }

    public static void trackMoreClick() {
        click("what_to_eat_more", values());
    }

    public static void trackTagClick(Object type, Object text, int index, Object tagId) {
        click("what_to_eat_tag", values("type", type, "text", text, "index", index, "tag_id", tagId));
    }

    public static void trackTagExposure(View view, Object type, Object text, int index, Object tagId) {
        view("what_to_eat_tag", values("type", type, "text", text, "index", index, "tag_id", tagId));
    }

    public static void trackTopicClick(Object topicId, Object tagName, Object tagId) {
        click("what_to_eat_topic", values("topic_id", topicId, "tag_name", tagName, "tag_id", tagId));
    }

    public static void trackCookbookClick(Object cookbookId, Object tagName, Object tagId) {
        click("what_to_eat_cookbook", values("cookbook_id", cookbookId, "tag_name", tagName, "tag_id", tagId));
    }

    public static void trackTileExposure(View view, Object item, int position) {
        view("tile_item", values("item", item, "index", position));
    }

    public static void trackTileClick(View view, Object item, int position) {
        click("tile_item", values("item", item, "index", position));
    }

    /**
     * Goods clicks carry session_id, while sku clicks carry trace_id; both share scene_id and
     * sku_id.
     */
    public static void trackGoodsClick(Object sceneId, Object skuId, Object sessionId) {
        click("food_market_goods", values("scene_id", sceneId, "sku_id", skuId, "session_id", sessionId));
    }

    public static void trackSkuClick(Object sceneId, Object skuId, Object traceId) {
        click("food_market_sku", values("scene_id", sceneId, "sku_id", skuId, "trace_id", traceId));
    }

    /**
     * A click on the food_market module itself, without a sku, reported under the same module name
     * as its exposure.
     */
    public static void trackItemClick(Object sceneId, Object traceId) {
        click("food_market", values("scene_id", sceneId, "trace_id", traceId));
    }

    public static void trackSceneExposure(View view, Object sceneId, Object skuIds, Object sessionId) {
        view("food_market_scene", values("scene_id", sceneId, "sku_ids", skuIds, "session_id", sessionId));
    }

    public static void trackSceneClick(Object sceneId, Object sessionId) {
        click("food_market_scene", values("scene_id", sceneId, "session_id", sessionId));
    }

    public static void trackPoiServiceClick(Object poiId) {
        click("poi_service", values("poi_id", poiId));
    }

    public static void trackPoiServiceExposure(View view, Object poiId) {
        view("poi_service", values("poi_id", poiId));
    }

    /**
     * Sends the caller's val_lab and index as given, e.g. index 0 for the first title bar item.
     */
    public static void trackItemExposure(View view, Object valLab, int index) {
        view("title_bar_item", values("val_lab", valLab, "index", index));
    }

    public static void reportOftenBuyExposure(View view, String text) {
        view("often_buy", values("text", text));
    }

    public static void reportOftenBuyClick(Object text) {
        click("often_buy", values("text", text));
    }

    /**
     * Exposure of the middle banner, because a View is passed; the one-argument track below is the
     * matching click, with the same banner_id key.
     */
    public static void track(View view, Object bannerId) {
        view("middle_banner", values("banner_id", bannerId));
    }

    public static void track(Object bannerId) {
        click("middle_banner", values("banner_id", bannerId));
    }

    public static void reportNoticeExposure(View view) {
        view("notice", values());
    }

    /**
     * New user banner exposure; its click twin below takes the same id, index, poi_id and url but
     * no View.
     */
    public static void track(View view, Object id, int index, Object poiId, String url) {
        view("new_user_banner", values("id", id, "index", index, "poi_id", poiId, "url", url));
    }

    public static void track(Object id, int index, Object poiId, String url) {
        click("new_user_banner", values("id", id, "index", index, "poi_id", poiId, "url", url));
    }
}
