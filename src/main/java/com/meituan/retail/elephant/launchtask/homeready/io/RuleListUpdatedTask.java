package com.meituan.retail.elephant.launchtask.homeready.io;

import com.meituan.retail.common.android.utils.Logger2;
import com.sankuai.waimai.alita.core.rule.RuleListStore;

/**
 * Runs on the main thread a second after a rule push and logs the rule list the store then holds
 * for "maicai".
 */
public final class RuleListUpdatedTask implements Runnable {
    public static final RuleListUpdatedTask INSTANCE = new RuleListUpdatedTask();

    @Override
    public void run() {
        Logger2.logInfo("AlitaCreator", "rule list updated: " + RuleListStore.getInstance().get("maicai"));
    }
}
