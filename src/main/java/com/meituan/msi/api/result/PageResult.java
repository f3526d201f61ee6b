package com.meituan.msi.api.result;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/** What a page opened for a result gave back: its result code and its extras as JSON. */
@MsiSupport
public class PageResult {
    public int resultCode;
    public JsonObject data;
}
