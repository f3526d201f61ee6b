// Stand-in for the Alita on-device rule engine (the maker's engine, not rebuilt): supplies a business's settings, and a backup.
package com.sankuai.waimai.alita.platform.init;

public interface InitConfigProvider {
    AlitaInitConfig provideConfig();

    AlitaInitConfig provideBackupConfig();
}
