/*
 * Safe area rectangle given as integer left, right, top and bottom edges, plus width and height.
 */
package com.meituan.msi.api.systeminfo;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class SafeArea {
    public int left;
    public int right;
    public int top;
    public int bottom;
    public int width;
    public int height;
}
