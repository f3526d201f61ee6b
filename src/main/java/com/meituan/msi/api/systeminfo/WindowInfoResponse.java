/*
 * Plain field holder for window and screen metrics, the safe area and the fold status returned to
 * pages, with extra values grouped under _mt.
 */
package com.meituan.msi.api.systeminfo;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class WindowInfoResponse {
    /**
     * window宽度
    */
    public int windowWidth;

    /**
    * window高度
    */
    public int windowHeight;

    /**
    * 状态栏高度
    */
    public int statusBarHeight;
    /**
    * 像素比
    */
    public float pixelRatio;

    /**
    * 屏幕宽度
    */
    public int screenWidth;

    /**
    * 屏幕高度
    */
    public int screenHeight;

    /**
     * 横竖屏状态
     */
    public int rotation;

    public int screenTop;

    /**
    *  可用区域信息
    */
    public SafeArea safeArea;

    /**
     * 折叠屏状态
     */
    public String foldStatus;


    public WindowInfoMtParam _mt;

}
