/*
 * Float-layer banner message, filled in from Gson-parsed data, carrying position and type codes,
 * whitelists and blacklists, style settings and push identifiers. transformExposeMap copies
 * exposeList into the ordered exposeBuMap, and getFirstBu reads the first key of that map, so the
 * copy has to happen first. Equality and hashing use pushId alone. checkDataValid requires the
 * three ids, and getFloatSource picks the source label used for reporting.
 */
package com.meituan.android.floatlayer.entity;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.sankuai.common.utils.CollectionUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 悬浮图层消息实体
 */
@Keep
public class FloatlayerMessage {

    public static final int TOP = 0;// banner位置[0:顶部 1:底部]
    public static final int BOTTOM = 1;
    public static final int PROMOTIONAL = 0;// banner类型[0:营销型 1:功能型]
    public static final int FUNCTIONAL = 1;
    public static final int DYNAMIC_TECH = 1;

    public String biz;
    public String source;// 自定义上报来源字段
    public int position;// banner位置[0:顶部 1:底部]
    public int bannerType;// banner类型[0:营销型 1:功能型]
    public String businessId;
    public List<Integer> techStack;
    public List<String> whiteList;
    public List<String> blackList;
    public JsonObject templateConfig;
    @Deprecated
    public List<String> exposeBuList; // 白名单列表
    public List<String> blackBuList;// 黑名单列表
    public String styleId;// banner样式配置id
    public String dynamicStyleUrl;// banner动态化样式地址
    public String dynamicStyleName;// banner动态化样式名称
    public List<BuWhiteList> exposeList;

    public JsonObject trace;
    public String pushId;
    public String messageId;
    public String taskId;
    public long nanoTime;
    public String url;
    public int duration;
    public String extra;

    /**
     * Defaults to Integer.MAX_VALUE when the data does not set it.
     */
    public int limit = Integer.MAX_VALUE;
    /**
     * A LinkedHashMap keeps insertion order, which getFirstBu relies on to return the first
     * business unit added.
     */
    public Map<String, List<String>> exposeBuMap = new LinkedHashMap<>();// bu -> whiteList，由transformExposeMap生成

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        FloatlayerMessage that = (FloatlayerMessage) obj;
        // Identity rests on pushId alone, so pushId must be non-null on the receiving side; two
        // messages with the same pushId but different content are equal.
        return pushId.equals(that.pushId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pushId);
    }

    /**
     * Precondition: exposeBuMap holds at least one entry, usually through an earlier
     * transformExposeMap call, because next() on an empty key set throws NoSuchElementException.
     */
    public String getFirstBu(){
        Iterator<String> iterator = exposeBuMap.keySet().iterator();
        String bu = iterator.next();
        return bu;
    }

    /**
     * Skips a null or empty exposeList and null items. The map is not cleared first, and a
     * repeated bu overwrites the whiteList but keeps its first position. For example, [(a,[x]),
     * (b,[y]), (a,[z])] gives {a=[z], b=[y]}, and getFirstBu then returns a.
     */
    public void transformExposeMap() {
        if (!CollectionUtils.isEmpty(exposeList)) {
            for (BuWhiteList item : exposeList) {
                if (item != null) {
                    exposeBuMap.put(item.bu, item.whiteList);
                }
            }
        }
    }

    /**
     * The no-argument constructor lets Gson create instances during parsing, and the two-argument
     * one serves direct construction.
     */
    @Keep
    public static class BuWhiteList {
        public String bu;// 业务模块名
        public List<String> whiteList; // 该业务的白名单

        public BuWhiteList(){

        }

        public BuWhiteList(String bu, List<String> whiteList) {
            this.bu = bu;
            this.whiteList = whiteList;
        }
    }

    /**
     * Omits source, trace, templateConfig, exposeList, exposeBuMap, nanoTime, duration and extra.
     */
    @Override
    public String toString() {
        return "FloatlayerMessage{" +
                "biz='" + biz + '\'' +
                ", position=" + position +
                ", bannerType=" + bannerType +
                ", businessId='" + businessId + '\'' +
                ", techStack=" + techStack +
                ", whiteList=" + whiteList +
                ", blackList=" + blackList +
                ", exposeBuList=" + exposeBuList +
                ", blackBuList=" + blackBuList +
                ", styleId='" + styleId + '\'' +
                ", dynamicStyleUrl='" + dynamicStyleUrl + '\'' +
                ", dynamicStyleName='" + dynamicStyleName + '\'' +
                ", pushId='" + pushId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", taskId='" + taskId + '\'' +
                ", url='" + url + '\'' +
                ", limit=" + limit +
                '}';
    }

    public boolean checkDataValid() {
        // TextUtils.isEmpty treats null as empty, so each of messageId, pushId and businessId must
        // be non-null and non-empty.
        return !TextUtils.isEmpty(messageId) && !TextUtils.isEmpty(pushId) && !TextUtils.isEmpty(businessId);
    }

    /**
     * An explicit source wins. Otherwise a FUNCTIONAL bannerType gets the fixed functional label,
     * and any other type gets the fixed fallback "-999". For example, with source null, bannerType
     * 1 gives the label and bannerType 0 gives "-999".
     */
    public String getFloatSource() {
        if(!TextUtils.isEmpty(source)){
            return source;
        }else if(bannerType == FUNCTIONAL) {
            return "普通功能型";
        }else {
            return "-999";
        }
    }
}
