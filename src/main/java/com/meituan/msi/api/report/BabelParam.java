package com.meituan.msi.api.report;

import com.google.gson.JsonObject;
import com.meituan.msi.annotations.MsiSupport;

/** One log the front end reports through Babel: its channel, type, details and tags. */
@MsiSupport
public class BabelParam {
    public String category;
    public String type;
    public String details;
    public JsonObject tags;
}
