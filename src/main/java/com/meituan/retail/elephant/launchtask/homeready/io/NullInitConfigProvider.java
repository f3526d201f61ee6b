/*
 * Config provider set by startAlitaBusiness that returns null for both the primary and the backup
 * init config, so this provider supplies neither.
 */
package com.meituan.retail.elephant.launchtask.homeready.io;

import com.sankuai.waimai.alita.platform.init.AlitaInitConfig;
import com.sankuai.waimai.alita.platform.init.InitConfigProvider;

public final class NullInitConfigProvider implements InitConfigProvider {
    @Override
    public final AlitaInitConfig provideConfig() {
        return null;
    }

    @Override
    public final AlitaInitConfig provideBackupConfig() {
        return null;
    }
}
