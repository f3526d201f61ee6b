/*
 * Holds text styling for the label inside an aggregate marker icon. It adds a vertical offset
 * rate, a horizontal padding rate and a pair of marker-count and text-size endpoints to TextStyle.
 * Setters return this so calls can be chained, and only the padding rate is range-checked.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.MapUtils;

public class AggregateIconCenterTextOptions extends TextStyle {
    //聚合Marker图标内文字中心在Y方向上的偏移率，marker四边水平中线中部  0.5, 上面 0, 下面 1，默认 0
    private float centerOffsetRateY = 0.0F;

    //聚合图标四边与文字之间的空间与文字长度的比例，默认 0
    private float paddingRateX = 0.0F;

    private int startMarkerCount = 1;

    private int endMarkerCount = 4;

    private float startTextSize = 24;

    private float endTextSize = 35;

    /**
     * Stores all four values as given, with no ordering check, so a start count above the end
     * count is kept as is.
     */
    public AggregateIconCenterTextOptions iconCenterTextSizeStep(int startMarkerCount, int endMarkerCount, float startTextSize, float endTextSize) {
        this.startMarkerCount = startMarkerCount;
        this.endMarkerCount = endMarkerCount;
        this.startTextSize = startTextSize;
        this.endTextSize = endTextSize;
        return this;
    }

    public AggregateIconCenterTextOptions centerOffsetRateY(float offset) {
        this.centerOffsetRateY = offset;
        return this;
    }

    public AggregateIconCenterTextOptions paddingRateX(float paddingX) {
        // Clamped to 0..1 and cast back to float, so paddingRateX(1.5F) stores 1.0 and
        // paddingRateX(-0.2F) stores 0.
        this.paddingRateX = (float) MapUtils.clamp(paddingX, 0.0, 1.0);
        return this;
    }

    public float getCenterOffsetRateY() {
        return centerOffsetRateY;
    }

    public int getEndMarkerCount() {
        return endMarkerCount;
    }

    public float getEndTextSize() {
        return endTextSize;
    }

    public float getPaddingRateX() {
        return paddingRateX;
    }

    public int getStartMarkerCount() {
        return startMarkerCount;
    }

    public float getStartTextSize() {
        return startTextSize;
    }
}
