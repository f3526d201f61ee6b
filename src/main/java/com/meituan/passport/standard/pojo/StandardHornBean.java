/*
 * Holds the parsed login config that StandardHornManager checks when it decides which URLs it
 * handles. The config has two switches, one host-level rule set and a map of per-domain path
 * rules. HornConfigCallback fills it key by key from the pushed JSON. Gson also writes the whole
 * bean to the local cache and reads it back.
 */
package com.meituan.passport.standard.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandardHornBean {

    /**
     * Master switch: while it is false, shouldHandleUrl returns false for every URL.
     */
    public boolean enable;

    /**
     * Only exposed through StandardHornManager.isEnableCTN and false by default.
     */
    public boolean enableCTN;

    /**
     * 一级域名配置 hornConfig = "host_global_config"
     */
    public StandardHornItemBean hostBean;

    /**
     * 二级域名配置，key 为完整域名或以.开头的域名后缀
     */
    public Map<String, StandardHornItemBean> pathBeanMap = new HashMap<>();

    @Override
    public String toString() {
        return "StandardHornBean{" +
                "enable=" + enable +
                ", enableCTN=" + enableCTN +
                ", hostBean=" + hostBean +
                ", pathBeanList=" + pathBeanMap +
                '}';
    }

    /**
     * One rule set. isUrlAllowed uses status to choose how the two lists combine, and
     * HornConfigCallback forces the host-level set to "wb".
     */
    public static class StandardHornItemBean {

        /**
         * b：黑名单，w：白名单，wb：先黑名单，再白名单
         */
        public String status;

        @SerializedName("whitelist")
        public List<String> whiteList;

        @SerializedName("blacklist")
        public List<String> blackList;

        @Override
        public String toString() {
            return "StandardHornItemBean{" +
                    "status='" + status + '\'' +
                    ", whiteList=" + whiteList +
                    ", blackList=" + blackList +
                    '}';
        }
    }
}
