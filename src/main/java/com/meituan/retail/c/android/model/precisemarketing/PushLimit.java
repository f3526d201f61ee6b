/*
 * Gson model for push frequency caps: a total limit, which stays 0 when the JSON omits it, and
 * per-page limits looked up by page name.
 */
package com.meituan.retail.c.android.model.precisemarketing;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Collections;
import java.util.Map;

/**
 * 精准营销推送控制频次
 *
 */
public final class PushLimit {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 总限制
     */
    @SerializedName("totalLimit")
    public int totalLimit;
    /**
     * 页面限制，按页名称取值
     */
    @SerializedName("pageLimitMap")
    public Map<String, Object> pageLimits;

    public PushLimit() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6371078)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6371078);
            return;
        }
        // Gson builds the object through this constructor and then overwrites the fields that are
        // present, so pageLimits is an empty map rather than null when pageLimitMap is missing.
        // That default map is immutable, and adding to it throws UnsupportedOperationException.
        // Numbers parsed into the Object values arrive as Double.
        pageLimits = Collections.emptyMap();
    }
}
