/*
 * Response returned when recording starts, holding the thumbnail path, video path and uri exactly
 * as passed to its constructor.
 */
package com.meituan.msi.api.component.camera.cameralmode.param;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class StartRecordResp {
    public String tempThumbPath;
    public String tempVideoPath;
    public String uri;

    public StartRecordResp(String tempThumbPath, String tempVideoPath, String uri) {
        this.tempThumbPath = tempThumbPath;
        this.tempVideoPath = tempVideoPath;
        this.uri = uri;
    }
}
