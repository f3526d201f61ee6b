/*
 * Entry decorator that adds a calledByMSCActivity tag from its source, casting the source to
 * CalledByMSCActivity each time fillEntry runs, so a source not implementing that interface raises
 * ClassCastException there.
 */
package com.meituan.msc.common.report;

import com.meituan.msc.common.utils.CalledByMSCActivity;

/**
 * 向 Entry 中添加来源的 {@link CalledByMSCActivity#getCalledByMSCActivity()} 标签。
 */
public final class CalledByTagDecorator implements EntryDecorator {
    public final ReportSource source;
    public final String tagName;

    public CalledByTagDecorator(ReportSource source) {
        this.source = source;
        this.tagName = "calledByMSCActivity";
    }

    /**
     * 被调用时进行属性填充。如果标签值为空则放弃填充。
     *
     * @param entryBuilder 打点构建器
     */
    @Override
    public void fillEntry(ReportBuilder entryBuilder) {
        if (((CalledByMSCActivity) source).getCalledByMSCActivity() != null) {
            entryBuilder.addTag(tagName, ((CalledByMSCActivity) source).getCalledByMSCActivity());
        }
    }
}
