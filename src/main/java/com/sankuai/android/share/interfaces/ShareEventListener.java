package com.sankuai.android.share.interfaces;

import com.google.gson.JsonObject;

/**
 * Hands the share module the last share action the statistics saw (ShareEventRegistrar).
 */
public interface ShareEventListener {
    JsonObject getShareData();
}
