/*
 * resolveBelong reads the "belong" value from a report's parameter map. For host "sdk_skyeye" it
 * also strips that key from the caller's map. When no usable value is found, it calls
 * SkyeyeMonitorFacade.flush and falls back to "NONE". ReportData is a mutable holder for one
 * report's fields, tagged with an origin constant given at construction.
 */
package com.sankuai.meituan.skyeye.library.core;

import android.text.TextUtils;

import androidx.annotation.Keep;

import java.util.Map;

public final class ReportDataParse {

    public static String resolveBelong(String hostname, Map<String, ?> paramMap) {
        String belong = "";
        try {
            if (paramMap != null && paramMap.size() > 0) {
                Object value = paramMap.get("belong");
                // Any value becomes its string form, for example Integer 7 gives "7". A missing or
                // null entry gives null.
                belong = value == null ? null : String.valueOf(value);
                if (TextUtils.equals(hostname, "sdk_skyeye")) { // not allow belong
                    // This changes the caller's map. If the map rejects removal, the exception is
                    // swallowed and the belong value already read is kept.
                    paramMap.remove("belong");
                }
            }
        } catch (Exception ignore) {}

        // A missing, null or empty belong, or a null or empty map, ends up as "NONE".
        if (TextUtils.isEmpty(belong)) {

            SkyeyeMonitorFacade.flush();
            belong =  "NONE";
        }
        return belong;
    }

    /**
     * 用以上报的数据
     */
    @Keep
    public static final class ReportData {
        /**
         * Origin codes passed to the constructor and kept in origin.
         */
        public static final int FROM_BABEL = 1;
        public static final int FROM_SNIFFER = 2;

        public int origin;
        public boolean needReportProviderData;
        /**
         * String fields start as empty strings, except babelJson and pageName, which start null.
         * weight starts at 1.
         */
        public String reportJson = "";  // report json
        public String babelJson;
        public String business = "";
        public String module = "";
        public String type = "";
        public String describe = "";
        public String pageName;
        public int weight = 1;
        public boolean normal;

        public ReportData(int origin) {
            this.origin = origin;
        }

        public void setBabelMap(String babelMap) {
            this.babelJson = babelMap;
        }

        public void setBusiness(String business) {
            this.business = business;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public void setNormal(boolean isNormal) {
            this.normal = isNormal;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public void setProviderDataNeedReport(boolean providerDataNeedReport) {
            this.needReportProviderData = providerDataNeedReport;
        }

        public void setReportJson(String data) {
            this.reportJson = data;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }
}
