package com.meituan.msi.api.systeminfo;

/**
 * The window info that getWindowInfo answers and onWindowInfoChange sends, with the orientation
 * ("portrait"/"landscape").
 */
public class WindowInfoChangeResponse extends WindowInfoResponse {
    public String orientation;
}
