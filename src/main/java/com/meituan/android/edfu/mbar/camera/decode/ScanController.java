package com.meituan.android.edfu.mbar.camera.decode;

import androidx.annotation.NonNull;

import com.meituan.android.edfu.mbar.camera.decode.impl.ConfigCallback;
import com.meituan.android.edfu.mbar.camera.decode.impl.ScanResultListener;

/**
 * 扫码结果处理
 */
public interface ScanController {

    /**
     * 添加扫码结果的监听
     *
     * @param listener 监听回调
     */
    void addResultListener(@NonNull ScanResultListener listener);

    /**
     * 扫码对焦
     *
     * @param zoomscale 焦距缩放
     */
    void zoom(float zoomscale);

    /**
     * 释放
     */
    void release();

    /**
     * 配置回调
     */
    void setConfigCallback(@NonNull ConfigCallback listener);

}
