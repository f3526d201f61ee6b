/*
 * Photo capture request with a quality name, a mirroring flag and extra _mt options such as output
 * width, pausing the preview and exif output.
 */
package com.meituan.msi.api.component.camera.cameralmode.param;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class TakePhotoParam {

    @MsiSupport
    public static class MtParam {
        @Deprecated
        public String orientation;

        @Deprecated
        public float quality;

        /**
         * 输出图片宽度
         */
        public int width;

        /**
         * 是否在 takePhoto 后停止预览
         */
        public boolean pauseAfterCapture = false;


        @Deprecated
        public boolean fastMode = false;

        /**
         * 固定图片方向，默认值为 true
         */
        @Deprecated
        public boolean fixOrientation = true;

        /**
         * 默认不生成 exif
         */
        public boolean exif;
    }

    /**
     * Kept as text; PictureQuality.fromString in this package can turn names like "low" into
     * levels and falls back to NORMAL for anything it does not match.
     */
    public String quality;
    /**
     * 图像是否与预览结果一致，默认为 true
     */
    public boolean selfieMirror = true;

    public MtParam _mt;
}
