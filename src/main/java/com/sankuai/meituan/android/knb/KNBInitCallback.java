package com.sankuai.meituan.android.knb;

import android.content.Context;

/**
 * Work a host leaves to run the first time a web page or a bridge needs the container
 * (KNBWebManager.getInitCallback); the caller clears it after running it once.
 */
public interface KNBInitCallback {
    void init(Context context);
}
