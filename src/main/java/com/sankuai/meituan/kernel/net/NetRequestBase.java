package com.sankuai.meituan.kernel.net;

import androidx.annotation.NonNull;

import com.meituan.android.mss.net.MssOkHttpConfig;
import com.meituan.android.neohybrid.neo.http.shark.SharkNetRequest;
import com.meituan.retail.c.android.init.msc.MscNetConfig;
import com.sankuai.meituan.mapfoundation.starship.StarshipNetRequest;

import okhttp3.OkHttpClient;

/**
 * The request kind comes from the runtime subclass via instanceof checks. Only NonShark subclasses
 * lock isSharkRequest to false; the other checks can still be overridden.
 */
public abstract class NetRequestBase {

    public boolean isStarshipRequest() {
        return this instanceof StarshipNetRequest;
    }

    /** True only for the msi bridge's request calls, which override it. */
    public boolean isMsiRequest() {
        return false;
    }

    public boolean isNotMssRequest() {
        return !(this instanceof MssOkHttpConfig);
    }

    public boolean isMscRequest() {
        return this instanceof MscNetConfig;
    }

    /** Whether the request's settings apply; on unless a subclass says otherwise. */
    public boolean isEnabled() {
        return true;
    }

    public boolean isSharkRequest() {
        return this instanceof SharkNetRequest;
    }

    /**
     * Null means the request has no extras.
     */
    public Object[] getExtras() {
        return null;
    }

    /**
     * Hook that lets a subclass adjust the OkHttp client builder; the base version leaves it
     * unchanged.
     */
    public void configureClient(@NonNull final OkHttpClient.Builder builder) {

    }

}
