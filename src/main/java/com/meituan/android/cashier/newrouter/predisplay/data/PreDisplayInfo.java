/*
 * Gson-mapped pre-display response holding basic info, cashier info, a session ID and a
 * clientRouterInfo JSON string. getConfig parses that string into a map of JSON elements the first
 * time it is needed, and reuses the map on later calls.
 */
package com.meituan.android.cashier.newrouter.predisplay.data;

import androidx.annotation.Keep;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.paybase.utils.GsonUtils2;

import java.io.Serializable;
import java.util.Map;

@Keep
public class PreDisplayInfo implements Serializable {

    @SerializedName("basicInfo")
    private Map<String, Object> basicInfo;

    @SerializedName("cashierInfo")
    private CashierInfo cashierInfo;

    @SerializedName("cashierSessionId")
    private String cashierSessionId;

    @SerializedName("clientRouterInfo")
    private String clientRouterInfo;

    /**
     * Marked transient, so it is left out of both Java and Gson serialization and is rebuilt after
     * deserialization.
     */
    private transient Map<String, JsonElement> clientRouterInfoJson;

    /**
     * 从 clientRouterInfo 中取出指定配置，缺失时返回空的 JsonObject。
     */
    public JsonElement getConfig(String key) {
        // The parse is retried on each call while the result is still null, for example when
        // clientRouterInfo is absent.
        if (clientRouterInfoJson == null) {
            clientRouterInfoJson = (Map<String, JsonElement>) GsonUtils2.getGson().fromJson(clientRouterInfo, new TypeToken<Map<String, JsonElement>>() {
            }.getType());
        }
        if (clientRouterInfoJson == null) {
            return new JsonObject();
        }
        // A missing key gives a fresh empty JsonObject, so callers never receive null; for
        // example, getConfig("x") on {"y":1} returns {}.
        JsonElement result = clientRouterInfoJson.get(key);
        if (result != null) {
            return result;
        } else return new JsonObject();
    }

    public Map<String, Object> getBasicInfo() {
        return basicInfo;
    }

    public CashierInfo getCashierInfo() {
        return cashierInfo;
    }

    public String getCashierSessionId() {
        return cashierSessionId;
    }

    public String getClientRouterInfo() {
        return clientRouterInfo;
    }


}
