/*
 * Runs on the main scheduler after HomeLoadCallback's delay. It logs the home-load-finish start
 * under the MainActivity2 tag and then calls AuroraManager.trigger with 2.
 */
package com.meituan.retail.core.android.app;

import com.meituan.android.aurora.AuroraManager;
import com.meituan.retail.common.android.utils.Logger2;

public final class HomeLoadFinishedTask implements Runnable {
    @Override
    public final void run() {
        Logger2.logInfoTagged("MainActivity2", "scn_launch", "start OPPORTUNITY_HOME_LOAD_FINISH");
        AuroraManager.getInstance().trigger(2);
    }
}
