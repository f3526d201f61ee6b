/*
 * Request bean for setStatusBarStyle, read by StatusBarApi: style chooses the status bar icon
 * color, and backgroundColor, when non-empty, is parsed as an Android color string.
 */
package com.meituan.msi.api.systemui.statusbar;

import androidx.annotation.NonNull;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class StatusBarStyleParam {

    /**
     * 状态栏字体黑色
     */
    public static final String STYLE_BLACK = "black";
    /**
     * 状态栏字体白色
     */
    public static final String STYLE_WHITE = "white";

    /**
     * 状态栏样式，可能的取值 black, white
     */
    @MsiParamChecker(in = {STYLE_BLACK, STYLE_WHITE})
    public String style;

    /**背景色*/
    public String backgroundColor;

    @NonNull
    @Override
    public String toString() {
        // The string shows only style, not backgroundColor.
        return "StatusBarStyleParam{" +
                "style='" + style + '\'' +
                '}';
    }
}
