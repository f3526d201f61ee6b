/*
 * The fields form a flat record of one event, and the base class adds the event kind, identity and
 * delay. toJson writes each field under its own name, passing maps and lists through toJsonValue
 * so they nest as JSON objects and arrays. A null reference field is dropped from the JSON.
 * Primitive fields are always written, so an unset uid appears as 0.
 */
package org.apache.flink.cep.mlink.bean;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One event of the event stream that the CEP rules run over: the statistics event's fields, or a
 * timer event (eventType Time) that the engine makes when a state waits.
 */
public class StreamData extends BaseEvent {
    public String nm;
    public String val_cid;
    public String val_ref;
    /**
     * A nested map; toJson turns it into a JSONObject, and null drops the key.
     */
    public Map<String, Object> val_lab;
    public String val_bid;
    public int isAuto;
    public int nt;
    public Map<String, Object> tag;
    public long tm;
    public long stm;
    public long seq;
    public String category;
    public String msid;
    public String element_id;
    public String mge_type;
    public String val_act;
    /**
     * Boxed, unlike the other numbers: null leaves item_index out of the JSON, while 0 is written.
     */
    public Long item_index;
    public long duration;
    public String mreq_id;
    public long mduration_total;
    public int mduration_cnt;
    public long city_id;
    public long locate_city_id;
    /**
     * Together with lng, a NaN or infinite value makes JSONObject.put throw, which ends toJson
     * early.
     */
    public double lat;
    public double lng;
    public String app;
    public String push_id;
    public String utm_source;
    public String lch;
    public long uid;
    public String url;
    public String req_id;
    public long lx_dispatch_begin_tm;
    public long lx_dispatch_end_tm;
    public long receive_tm;
    public long transform_begin_tm;
    public long transform_end_tm;
    public long save_end_tm;
    public long dispatch_begin_tm;
    public int is_cache;
    public String queryId;
    public String sortId;
    public String keyword;
    public long dealgroupId;
    public String categoryId;
    public String poiId;
    public long adId;
    public String orderId;
    public String title;
    public String bizId;
    public String stid;
    public String ct_poi;
    public String ctPoi;
    public String abtest;
    public String couponId;
    public String skuId;
    public String dealId;
    public String movieId;
    public String goodsId;
    public String maitonId;
    public String promotionId;
    public String traceId;
    public String cinemaId;
    public String selectId;
    public String searchId;
    public String catId;
    public String shopUuid;
    public String activityid;
    public String regionId;
    public String custom;
    public String mt_aurl;
    public String appLaunchId;
    public Map<String, Object> rtt_env;
    public int isLocal;
    public String valLabFlatten;
    public String tagFlatten;
    /**
     * A raw list; toJson writes it as a JSONArray.
     */
    public List mduration_list;

    /** The event as JSON; unset fields are left out. */
    public JSONObject toJson() {
        // Keys are written in field order, then the inherited ones last.
        JSONObject json = new JSONObject();
        try {
            // A null value removes the key instead of storing a JSON null, which is how unset
            // fields are left out.
            json.put("nm", nm);
            json.put("val_cid", val_cid);
            json.put("val_ref", val_ref);
            json.put("val_lab", toJsonValue(val_lab));
            json.put("val_bid", val_bid);
            json.put("isAuto", isAuto);
            json.put("nt", nt);
            json.put("tag", toJsonValue(tag));
            json.put("tm", tm);
            json.put("stm", stm);
            json.put("seq", seq);
            json.put("category", category);
            json.put("msid", msid);
            json.put("element_id", element_id);
            json.put("mge_type", mge_type);
            json.put("val_act", val_act);
            json.put("item_index", item_index);
            json.put("duration", duration);
            json.put("mreq_id", mreq_id);
            json.put("mduration_total", mduration_total);
            json.put("mduration_cnt", mduration_cnt);
            json.put("city_id", city_id);
            json.put("locate_city_id", locate_city_id);
            json.put("lat", lat);
            json.put("lng", lng);
            json.put("app", app);
            json.put("push_id", push_id);
            json.put("utm_source", utm_source);
            json.put("lch", lch);
            json.put("uid", uid);
            json.put("url", url);
            json.put("req_id", req_id);
            json.put("lx_dispatch_begin_tm", lx_dispatch_begin_tm);
            json.put("lx_dispatch_end_tm", lx_dispatch_end_tm);
            json.put("receive_tm", receive_tm);
            json.put("transform_begin_tm", transform_begin_tm);
            json.put("transform_end_tm", transform_end_tm);
            json.put("save_end_tm", save_end_tm);
            json.put("dispatch_begin_tm", dispatch_begin_tm);
            json.put("is_cache", is_cache);
            json.put("queryId", queryId);
            json.put("sortId", sortId);
            json.put("keyword", keyword);
            json.put("dealgroupId", dealgroupId);
            json.put("categoryId", categoryId);
            json.put("poiId", poiId);
            json.put("adId", adId);
            json.put("orderId", orderId);
            json.put("title", title);
            json.put("bizId", bizId);
            json.put("stid", stid);
            json.put("ct_poi", ct_poi);
            json.put("ctPoi", ctPoi);
            json.put("abtest", abtest);
            json.put("couponId", couponId);
            json.put("skuId", skuId);
            json.put("dealId", dealId);
            json.put("movieId", movieId);
            json.put("goodsId", goodsId);
            json.put("maitonId", maitonId);
            json.put("promotionId", promotionId);
            json.put("traceId", traceId);
            json.put("cinemaId", cinemaId);
            json.put("selectId", selectId);
            json.put("searchId", searchId);
            json.put("catId", catId);
            json.put("shopUuid", shopUuid);
            json.put("activityid", activityid);
            json.put("regionId", regionId);
            json.put("custom", custom);
            json.put("mt_aurl", mt_aurl);
            json.put("appLaunchId", appLaunchId);
            json.put("rtt_env", toJsonValue(rtt_env));
            json.put("isLocal", isLocal);
            json.put("valLabFlatten", valLabFlatten);
            json.put("tagFlatten", tagFlatten);
            json.put("mduration_list", toJsonValue(mduration_list));
            // The kind is written by enum name, e.g. Time gives "Time"; a null kind drops the key.
            json.put("eventType", eventType == null ? null : eventType.name());
            json.put("eventIdentity", eventIdentity);
            json.put("timeEventDelayDuration", timeEventDelayDuration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Only maps and lists are converted; each call builds a new JSON container from the collection
     * passed in.
     */
    static Object toJsonValue(Object value) {
        if (value instanceof Map) {
            return new JSONObject((Map<?, ?>) value);
        }
        if (value instanceof List) {
            return new JSONArray((List<?>) value);
        }
        // Other values pass through unchanged; a null here makes put drop the key.
        return value;
    }
}
