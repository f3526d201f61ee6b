/*
 * Enumerates request outcomes, each pairing a numeric errorCode with an errorMessage string.
 * Success is 0, and every failure, cancel or unhandled-click case takes its own negative code from
 * -1 down to -10.
 */
package com.meituan.android.dynamiclayout.callback;

/**
 * 请求结果
 */

public enum ResponseResult {
    OK(0, "succeed"),
    UNKNOWN(-1, "unknown"),

    /*业务错误*/
    DOWNLOAD_FAIL(-2, "download_fail"),     //下载失败
    PARSE_FAIL(-3, "parse_fail"),           //解析失败
    BIND_FAIL(-4, "bind_fail"),             //绑定失败
    RENDER_FAIL(-5, "render_fail"),         //渲染失败
    PARSE_CANCEL(-6, "parse_cancel"),         //取消 - 解析数据
    BIND_CANCEL(-7, "bind_cancel"),         //取消 - 绑定视图
    CLICK_URL_UNHANDLED(-8, "click_url_unhandled"),         //未处理的点击 - url
    CLICK_ACTION_UNHANDLED(-9, "click_action_unhandled"),   //未处理的点击 - action
    CLICK_UNHANDLED(-10, "click_unhandled");                //未处理的点击


    /**
     * Both values are set once by the constructor and read directly as public final fields.
     */
    public final int errorCode;
    public final String errorMessage;

    ResponseResult(int code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
    }
}
