/*
 * Init task passed to startBiz by startAlitaBusiness, reporting a priority of 0.
 */
package com.meituan.retail.elephant.launchtask.homeready.io;

import com.sankuai.waimai.alita.platform.init.InitTask;

public final class DefaultBizConfig extends InitTask {
    @Override
    public final int getPriority() {
        return 0;
    }
}
