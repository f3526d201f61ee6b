/*
 * Gson-mapped holder for a published outline file: a version string, a file path and two sets of
 * coordinates read from the JSON keys "dalu" and "taiwan", each three levels of nested ArrayList
 * ending in Double. The getters wrap the stored lists in a new MainlandPolygons or TaiwanPolygons
 * on every call rather than caching them, and the setters replace the raw lists. @Keep stops
 * shrinking tools from stripping or renaming the members Gson relies on.
 */
package com.sankuai.meituan.mapsdk.outlinecore.outline;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@Keep
public class Geometry {
    // 发布版本号
    @Keep
    private String version;

    @Keep
    private String filePath;

    @SerializedName(value = "dalu")
    @Keep
    private ArrayList<ArrayList<ArrayList<Double>>> mainlands;

    @SerializedName(value = "taiwan")
    @Keep
    private ArrayList<ArrayList<ArrayList<Double>>> taiwans;

    @Keep
    public String getFilePath() {
        return filePath;
    }

    @Keep
    public MainlandPolygons getMainlands() {
        return new MainlandPolygons(mainlands);
    }

    @Keep
    public TaiwanPolygons getTaiwan() {
        return new TaiwanPolygons(taiwans);
    }

    @Keep
    public String getVersion() {
        return version;
    }

    @Keep
    public void setFilePath(final String filePath) {
        this.filePath = filePath;
    }

    @Keep
    public void setMainlands(final ArrayList<ArrayList<ArrayList<Double>>> mainlands) {
        this.mainlands = mainlands;
    }

    @Keep
    public void setTaiwans(final ArrayList<ArrayList<ArrayList<Double>>> taiwans) {
        this.taiwans = taiwans;
    }

    @Keep
    public void setVersion(final String version) {
        this.version = version;
    }
}
