/*
 * Names the camera limits that can be set, namely zoom and pitch bounds and a center-coordinate
 * boundary, each with a fixed integer code from 0 to 4.
 */
package com.sankuai.meituan.mapsdk.core.render.model;

public enum CameraOptionRangeType {
    //缩放上限
    MaxZoom(0),

    //缩放下限
    MinZoom(1),

    //倾斜角上限
    MaxPitch(2),

    //倾斜角下限
    MinPitch(3),

    //geo中心坐标访问边界
    CenterBounds(4);

    CameraOptionRangeType(int loadTaskType) {
        this.value = loadTaskType;
    }

    public int getValue() {
        return value;
    }

    public int value;
}
