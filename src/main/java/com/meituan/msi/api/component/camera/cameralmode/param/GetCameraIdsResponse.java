/*
 * Response listing camera devices, each with a string id and an integer type held in the nested
 * CameraIdInfo.
 */
package com.meituan.msi.api.component.camera.cameralmode.param;

import com.meituan.msi.annotations.MsiSupport;

import java.util.List;

@MsiSupport
@Deprecated
public class GetCameraIdsResponse {
    public static @MsiSupport class CameraIdInfo {
        public String id;
        public int type;
    }

    public List<CameraIdInfo> devices;
}
