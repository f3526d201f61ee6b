/*
 * Request for stopping a recording, with privacy fields in _mt and a flag for compressing the
 * video.
 */
package com.meituan.msi.api.component.camera.cameralmode.param;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.MtPrivacyParam;

@MsiSupport
public class StopRecordParam {

    public MtPrivacyParam _mt;

    /**
     * 停止录制后是否压缩视频
     */
    public boolean compressed;
}
