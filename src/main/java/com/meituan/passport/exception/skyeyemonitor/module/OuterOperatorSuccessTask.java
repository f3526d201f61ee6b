/*
 * Tracks the outer China Mobile number-fetch success in Skyeye; its params field is fixed at null.
 */
package com.meituan.passport.exception.skyeyemonitor.module;

import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;

import java.util.Map;

public final class OuterOperatorSuccessTask implements Runnable {
    public final Map params = null;

    @Override
    public final void run() {
        SkyeyeMonitorFacade.track("biz_passport", "outer_operator_show", "chinamobile_outer_get_mobile_success", params);
    }
}
