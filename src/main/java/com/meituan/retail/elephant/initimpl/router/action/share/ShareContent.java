package com.meituan.retail.elephant.initimpl.router.action.share;

import com.google.gson.annotations.SerializedName;

/** What one share channel shares; its "type" (URL, IMAGE or MINI_PROGRAM) picks the concrete content. */
public class ShareContent {
    @SerializedName("type")
    public String type;
}
