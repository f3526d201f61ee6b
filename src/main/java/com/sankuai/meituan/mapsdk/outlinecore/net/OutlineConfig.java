package com.sankuai.meituan.mapsdk.outlinecore.net;

import com.google.gson.annotations.SerializedName;

/** Where the region outlines of a map style are: their version and file address. */
public class OutlineConfig {
    @SerializedName("version")
    private String version;
    @SerializedName("filePath")
    private String filePath;

    public String getVersion() {
        return version;
    }

    public String getFilePath() {
        return filePath;
    }
}
