package com.meituan.msi.addapter.share;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/**
 * Arguments of updateShareInfo: the share session and the extra information kept for it.
 */
@MsiSupport
public class UpdateShareInfoParam {
    public String sessionId;
    public JsonObject info;
}
