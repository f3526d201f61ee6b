/*
 * Step request: required step name, optional integer value (0 when absent), reset flag passed to
 * addStep, and report to send after.
 */
package com.dianping.live.report.msi.param;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class StepParam extends IndexParam {

    @MsiParamChecker(required = true)
    public String stepName;

    public Integer value;

    public boolean reset = false;

    public boolean report = false;
}
