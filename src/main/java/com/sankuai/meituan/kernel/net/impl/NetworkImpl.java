package com.sankuai.meituan.kernel.net.impl;

import android.app.Application;
import android.text.TextUtils;

import com.sankuai.meituan.kernel.net.base.NetInfoProvider;
import com.sankuai.meituan.kernel.net.singleton.NetworkApi;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The kernel network's one instance (NetworkSingleton): the app and its network info, from which
 * the network interceptors take the identity headers every request carries.
 */
public final class NetworkImpl implements NetworkApi {

    public final Application application;
    public final NetInfoProvider netInfo;

    public NetworkImpl(Application application, NetInfoProvider netInfo) {
        this.application = application;
        this.netInfo = netInfo == null ? NetInfoProvider.EMPTY : netInfo;
    }

    /**
     * The identity headers (uuid, token, user id, city, channel) that the info provider knows;
     * empty values are left out.
     */
    public Map<String, String> commonHeaders() {
        Map<String, String> headers = new LinkedHashMap<>();
        put(headers, "uuid", netInfo.getUuid());
        put(headers, "token", netInfo.token());
        put(headers, "userid", netInfo.getUserId());
        put(headers, "cityid", netInfo.getCityId());
        put(headers, "channel", netInfo.channel());
        return headers;
    }

    private static void put(Map<String, String> headers, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            headers.put(name, value);
        }
    }

    /** The network instance the interceptors were given, or one over the info alone. */
    public static NetworkImpl of(NetworkApi network, NetInfoProvider netInfo) {
        return network instanceof NetworkImpl ? (NetworkImpl) network : new NetworkImpl(null, netInfo);
    }
}
