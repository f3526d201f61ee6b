/*
 * Holds a main style path and an extra style path as mutable fields with getters and setters;
 * neither path is checked for null when it is set.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public class CustomMapStyleOptions {

    private String styleExtraPath;

    private String stylePath;

    public CustomMapStyleOptions(String stylePath, String styleExtraPath) {
        this.stylePath = stylePath;
        this.styleExtraPath = styleExtraPath;
    }

    public String getStyleExtraPath() {
        return styleExtraPath;
    }

    public String getStylePath() {
        return stylePath;
    }

    public void setStyleExtraPath(String styleExtraPath) {
        this.styleExtraPath = styleExtraPath;
    }

    public void setStylePath(String stylePath) {
        this.stylePath = stylePath;
    }

    @Override
    public String toString() {
        // A null path prints as the text null between the quotes.
        return "CustomMapStyleOptions{" +
                "stylePath='" + stylePath + '\'' +
                ", styleExtraPath='" + styleExtraPath + '\'' +
                '}';
    }
}
