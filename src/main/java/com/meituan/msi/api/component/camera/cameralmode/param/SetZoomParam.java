/*
 * Request carrying the zoom level to apply as a single float.
 */
package com.meituan.msi.api.component.camera.cameralmode.param;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class SetZoomParam {
    public float zoom;
}
