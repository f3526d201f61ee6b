/*
 * Reports a countdown failure, resolving its template node through the CountDownInfo instead of
 * the base field, which is passed null.
 */
package com.meituan.android.dynamiclayout.exception;

import com.meituan.android.dynamiclayout.vdom.TemplateNode;
import com.meituan.android.dynamiclayout.vdom.countdown.CountDownInfo;

public class CountDownException extends TemplateException {
    private final CountDownInfo countDownInfo;
    public CountDownException(String msg, Throwable throwable, CountDownInfo countDownInfo) {
        super(msg, throwable, null);
        this.countDownInfo = countDownInfo;
    }
    /**
     * Variant without a cause; delegates with a null throwable.
     */
    public CountDownException(String msg, CountDownInfo countDownInfo) {
        this(msg, null, countDownInfo);
    }
    @Override
    public TemplateNode getTemplateNode() {
        // A null CountDownInfo yields a null node rather than throwing.
        return countDownInfo != null ? countDownInfo.getTemplateNode() : null;
    }
}
