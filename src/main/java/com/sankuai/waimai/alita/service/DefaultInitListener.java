package com.sankuai.waimai.alita.service;

import com.sankuai.waimai.alita.platform.init.InitConfig;

/**
 * A default init listener that does nothing.
 */
public final class DefaultInitListener implements InitConfig.InitListener {
}
