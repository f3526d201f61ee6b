/*
 * Batch of BabelParam log entries; the logs array is declared required.
 */
package com.meituan.msi.api.report;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class BatchBabelParam {

    @MsiParamChecker(required = true)
    public BabelParam[] logs;
}
