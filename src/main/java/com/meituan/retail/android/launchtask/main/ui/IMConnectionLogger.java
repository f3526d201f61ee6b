/*
 * Writes each IM connection event to the log as a Chinese-labelled line, with the raw values
 * joined by commas. The tag is the owning ImInitTask's name. The class changes no state.
 */
package com.meituan.retail.android.launchtask.main.ui;

import com.meituan.retail.common.android.utils.Logger2;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.connection.ConnectStatus;

public final class IMConnectionLogger implements IMClient.d_2 {
    private final ImInitTask tagProvider;

    public IMConnectionLogger(ImInitTask tagProvider) {
        this.tagProvider = tagProvider;
    }

    @Override
    public void onKickedOut(long l, int i) {
        // getName is called on every event, so the tag follows whatever the task returns at that
        // moment.
        Logger2.logInfo(tagProvider.getName(), "踢登: " + l + "," + i);
    }

    @Override
    public void onLoggedOff(boolean b) {
        Logger2.logInfo(tagProvider.getName(), "登出: " + b);
    }

    @Override
    public void onAuthFailed(int i) {
        Logger2.logInfo(tagProvider.getName(), "认证失败: " + i);
    }

    @Override
    public void onConnected(long l, String s, String s1, String s2) {
        Logger2.logInfo(tagProvider.getName(), "连接成功: " + l + "," + s + "," + s1 + "," + s2);
    }

    @Override
    public void onStatusChanged(ConnectStatus connectStatus) {
        Logger2.logInfo(tagProvider.getName(), "连接状态变化: " + connectStatus);
    }
}
