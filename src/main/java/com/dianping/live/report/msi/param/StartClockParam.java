/*
 * StartClock request; reset asks for the index to be reset first.
 */
package com.dianping.live.report.msi.param;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class StartClockParam extends IndexParam {

    public boolean reset = false;
}
