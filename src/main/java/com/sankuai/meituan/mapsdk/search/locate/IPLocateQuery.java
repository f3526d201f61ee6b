package com.sankuai.meituan.mapsdk.search.locate;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.sankuai.meituan.mapsdk.search.core.BaseQuery;

/** An IP locate request: the address to locate (the caller's own when empty), under the caller's key. */
public final class IPLocateQuery extends BaseQuery {
    @SerializedName("key")
    private String key;
    @SerializedName("ip")
    private String ip;

    public IPLocateQuery(@NonNull String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public IPLocateQuery setIp(String ip) {
        this.ip = ip;
        return this;
    }
}
