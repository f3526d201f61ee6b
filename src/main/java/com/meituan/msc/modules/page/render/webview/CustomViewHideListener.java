/*
 * Single-method callback interface for reacting when a custom view hides.
 */
package com.meituan.msc.modules.page.render.webview;

public interface CustomViewHideListener {

    /**
     * 隐藏自定义视图时回调
     */
    void onHideCustomView();

}
