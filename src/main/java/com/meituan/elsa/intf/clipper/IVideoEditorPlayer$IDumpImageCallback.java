/*
 * Receives a dumped frame as an RGBA byte array with its dimensions.
 */
package com.meituan.elsa.intf.clipper;

import androidx.annotation.Keep;

/**
 * 图片回调接口
 */
@Keep
public interface IVideoEditorPlayer$IDumpImageCallback {
    void onDumpImage(byte[] rgba, int rgbaWidth, int rgbaHeight);
}
