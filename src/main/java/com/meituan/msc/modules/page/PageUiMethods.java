/*
 * Page UI operations exposed as @MSCMethod: background color and text style, scroll bounce, and
 * starting or stopping pull-down refresh.
 */
package com.meituan.msc.modules.page;

import com.meituan.msc.modules.manager.MSCMethod;

public interface PageUiMethods {
    @MSCMethod
    void setBackgroundColor(int backgroundColor);

    @MSCMethod
    void setBackgroundTextStyle(boolean isLightText);

    @MSCMethod
    void disableScrollBounce(boolean disabled);

    @MSCMethod
    void startPullDownRefresh();

    @MSCMethod
    void stopPullDownRefresh();
}
