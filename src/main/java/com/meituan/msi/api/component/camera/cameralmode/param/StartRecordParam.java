/*
 * Request options for starting a recording: a timeout, whether the video mirrors the preview, and
 * extra _mt fields built on MtPrivacyParam.
 */
package com.meituan.msi.api.component.camera.cameralmode.param;

import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.MtPrivacyParam;

@MsiSupport
public class StartRecordParam {

    //============================废弃字段===============================
    @MsiSupport
    public static class MtParam extends MtPrivacyParam {
        /**
         * quality is a nullable Integer, so an absent value stays null rather than becoming zero.
         */
        @Deprecated
        public Integer quality = null;
        @Deprecated
        public boolean mute = false;
        @Deprecated
        public int orientation = 0;
    }

    public MtParam _mt;



    public int timeout;

    /**
     * 视频 是否与预览一致
     */
    public boolean selfieMirror;
}
