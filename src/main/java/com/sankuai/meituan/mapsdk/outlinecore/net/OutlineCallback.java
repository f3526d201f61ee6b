package com.sankuai.meituan.mapsdk.outlinecore.net;

/** Hears the outline service's answer or its failure. */
public interface OutlineCallback<T> {
    void onSuccess(T result);

    void onFailure(Exception e);
}
