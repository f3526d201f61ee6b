package com.sankuai.waimai.foundation.location;

/** Told of the errors the location responses meet while they are read. */
public interface ErrorListener {
    void onError(Exception exception);
}
