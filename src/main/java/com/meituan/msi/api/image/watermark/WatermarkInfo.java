/*
 * One watermark entry that pairs an icon value with a text description.
 */
package com.meituan.msi.api.image.watermark;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class WatermarkInfo {
    public String icon;
    public String desc;
}
