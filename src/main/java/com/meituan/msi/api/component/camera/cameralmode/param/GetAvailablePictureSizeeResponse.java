/*
 * Response listing the available picture sizes as strings.
 */
package com.meituan.msi.api.component.camera.cameralmode.param;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

@MsiSupport
@Deprecated
public class GetAvailablePictureSizeeResponse {
    public List<String> pictureSizes;
}
