/*
 * Succeed request; report sends the new rate entry immediately.
 */
package com.dianping.live.report.msi.param;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class SuccessParam extends IndexParam {
    public boolean report = false;
}
