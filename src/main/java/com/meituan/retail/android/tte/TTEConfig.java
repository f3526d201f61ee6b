/*
 * Holds the encryption settings that Gson reads from snake_case JSON keys: a switch value, the
 * parameter names to encrypt, the API paths they apply to, and a monitor flag. defaultConfig
 * builds a preset instance, which the config manager uses when no cached JSON parses. clone copies
 * the fields into a fresh instance with new mutable lists. The isEncrypt* checks read those
 * fields, and isEncryptApi normalizes a path before matching it exactly against the whitelist.
 */
package com.meituan.retail.android.tte;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.TteCipherUtils;
import com.meituan.retail.common.android.utils.UriUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TTEConfig implements Serializable, Cloneable {

    /**
     * Only the value 2 can make isEncryptEnabled true, while any positive value makes
     * isEncryptSwitchOn true; for example, 1 counts as switched on but not enabled.
     */
    @SerializedName("encrypt_switch")
    public int encryptSwitch;

    /**
     * Matched with List.contains, so the name must be an exact, case-sensitive match; a null or
     * empty list means no parameter matches.
     */
    @SerializedName("encrypt_param_list")
    public List<String> encryptParamList;

    /**
     * An entry such as "/api/c/mallorder/{num}/modify" matches only when UriUtils.normalizeUrlPath
     * returns exactly that text.
     */
    @SerializedName("encrypt_api_whitelist")
    public List<String> encryptApiWhitelist;

    @SerializedName("monitor_status")
    public boolean monitorStatus;

    /**
     * A bare instance has switch 0, null lists and monitorStatus false; Gson keeps these values
     * for keys the JSON leaves out.
     */
    public TTEConfig() {
        encryptSwitch = 0;
    }


    /**
     * The lists come from Arrays.asList, so they are fixed-size and any add or remove on them
     * throws UnsupportedOperationException.
     */
    public static TTEConfig defaultConfig() {
        TTEConfig defaultConfig = new TTEConfig();

        // 默认开启加密
        defaultConfig.encryptSwitch = 2;
        // 默认的加密参数列表
        defaultConfig.encryptParamList = Arrays.asList(
                "homepageLat",
                "homepageLng",
                "latitude",
                "longitude",
                "location",
                "deliveryAddrLocation",
                "mobile",
                "selfLiftingMobile"
        );

        // 默认的加密接口白名单
        defaultConfig.encryptApiWhitelist = Arrays.asList(
                "/api/c/location/nearby",
                "/api/c/location/geo",
                "/api/c/mallorder/submit",
                "/api/c/mallorder/groupsubmit",
                "/api/c/mallorder/{num}/modify",
                "/api/c/poi/location/lbs/v2",
                "/api/c/poi/list/v2",
                "/api/c/malluser/address/create",
                "/api/c/malluser/address/{num}/modify",
                "/api/c/malluser/address/querysfaddress",
                "/api/c/mallorder/{num}/arrivaltimewithdate",
                "/api/c/mallorder/{num}/grouparrivaltime",
                "/api/c/mallorder/grouppreview",
                "/api/c/mallorder/preview",
                "/api/c/poi/{num}/sku/{num}/detail/v5",
                "/api/c/location/keyword/lbs/v2",
                "/api/c/poi/address/list/v2",
                "/api/c/poi/{num}/order/recommend/v2",
                "/api/c/poi/{num}/sku/guesslike",
                "/api/c/poi/{num}/sku/guesslike/v3",
                "/api/c/poi/{num}/sku/list/category/{num}/v6",
                "/api/c/poi/{num}/sku/search/v2",
                "/api/c/malluser/cart/v2/items"

        );

        defaultConfig.monitorStatus = true;
        return defaultConfig;
    }

    /**
     * Always returns a new ArrayList, which is empty for null or empty input, so a caller can
     * change it without touching src.
     */
    public final List<String> copyList(List<String> src) {
        List<String> copied = new ArrayList<>();
        if (!CollectionUtils.isEmpty(src)) {
            copied.addAll(src);
        }

        return copied;
    }

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Builds the copy directly instead of calling super.clone, so no
        // CloneNotSupportedException is thrown in practice.
        TTEConfig copy = new TTEConfig();
        copy.encryptSwitch = this.encryptSwitch;
        copy.monitorStatus = this.monitorStatus;
        // A source with null lists gives a copy with empty lists, and the isEncrypt* checks treat
        // both cases as no match.
        copy.encryptParamList = copyList(this.encryptParamList);
        copy.encryptApiWhitelist = copyList(this.encryptApiWhitelist);
        return copy;
    }

    /**
     * Requires both switch value 2 and a false shouldShowSource(); for example, switch 2 with
     * shouldShowSource() true returns false.
     */
    public final boolean isEncryptEnabled() {
        return (encryptSwitch == 2) && (!TteCipherUtils.shouldShowSource());
    }

    public final boolean isEncryptParam(String param) {
        if (CollectionUtils.isEmpty(encryptParamList)) {
            return false;
        }

        return encryptParamList.contains(param);
    }

    public final boolean isEncryptApi(String path) {
        if (CollectionUtils.isEmpty(encryptApiWhitelist)) {
            return false;
        }
        // Normalization has to happen before contains, because the whitelist entries are compared
        // as exact strings.
        path = UriUtils.normalizeUrlPath(path);
        return encryptApiWhitelist.contains(path);
    }

    public final boolean isEncryptSwitchOn() {
        return this.encryptSwitch > 0;
    }

    @Override
    public final String toString() {
        return "TTEConfig{" +
                "encryptSwitch=" + encryptSwitch +
                ", monitorStatus=" + monitorStatus +
                ", encryptParamList=" + encryptParamList +
                ", encryptApiWhitelist=" + encryptApiWhitelist +
                '}';
    }
}
