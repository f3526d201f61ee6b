package com.meituan.retail.elephant.launchtask.homeready.io;

import com.sankuai.waimai.alita.platform.init.AlitaInitConfig;
import com.sankuai.waimai.alita.platform.init.InitConfig;

/**
 * The "maicai" business takes the engine's settings as they are.
 */
public final class BizConfigHook implements InitConfig.BizConfigHook {
    public static final BizConfigHook INSTANCE = new BizConfigHook();

    @Override
    public AlitaInitConfig onConfig(String biz, AlitaInitConfig config) {
        return config;
    }
}
