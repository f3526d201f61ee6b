/*
 * Formats each WebView console message with its text, level, source id and line number, then
 * passes it to c_2.G with the string "console".
 */
package com.meituan.android.neohybrid.neo.adapter;

import android.webkit.ConsoleMessage;

import com.alipay.sdk.m.util.c_2;
import com.sankuai.meituan.android.knb.listener.AbsOnWebChromeClientListener;

/**
 * 将 WebView 控制台输出写入日志
 */
public final class ConsoleLogListener extends AbsOnWebChromeClientListener {

    /**
     * A null message is skipped. Returning false on both paths leaves the message unconsumed, so
     * the WebView's default console handling still runs.
     */
    @Override
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage == null) {
            return false;
        }
        String logWarn = "onConsoleMessage, message: " + consoleMessage.message() + ", level: " + consoleMessage.messageLevel() + ", sourceId: " + consoleMessage.sourceId() + ", lineNumber: " + consoleMessage.lineNumber();
        c_2.G(logWarn, "console");
        return false;
    }
}
