/*
 * Replaces the downgrade manager's name-to-entry map with the list parsed from each successful
 * config push, then notifies the manager's listeners. Parsing runs before the lock, so a malformed
 * payload throws into the catch and leaves the old map untouched. The clear and refill run while
 * holding the manager's monitor, so code that also synchronizes on the manager sees either the old
 * map or the new one, never a half-filled one.
 */
package com.meituan.android.paybase.downgrading;

import com.alipay.sdk.m.j.b_2;
import com.meituan.android.common.horn.HornCallback;
import com.meituan.android.paybase.utils.GsonUtils2;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 金融feature开关horn配置回调
 */
public final class FinanceConfigCallback implements HornCallback {
    public final DowngradeManager downgradingService;

    public FinanceConfigCallback(DowngradeManager downgradingService) {
        this.downgradingService = downgradingService;
    }

    @Override
    public final void onChanged(boolean success, String s) {
        DowngradeManager current = DowngradeManager.instance;
        b_2.p0("finance", success, s);
        if (success) {
            try {
                ArrayList<Downgrading> downgradingList = GsonUtils2.getGsonWithAdapter().fromJson(s, DowngradeManager.listType);
                synchronized (downgradingService) {
                    downgradingService.downgradingMap.clear();
                    if (downgradingList != null) {
                        for (Downgrading downgrading : downgradingList) {
                            // Entries sharing a name overwrite each other, so the last one in the
                            // list wins.
                            downgradingService.downgradingMap.put(downgrading.getName(), downgrading);
                        }
                    }
                }
                // A null list still clears the map above but notifies nobody. A listener that
                // throws ends the loop, and the listeners after it miss this update.
                if (downgradingList != null) {
                    ConcurrentLinkedQueue<DowngradingListener> listeners = downgradingService.listeners;
                    if (listeners != null && listeners.size() > 0) {
                        for (DowngradingListener downgradingListener : downgradingService.listeners) {
                            downgradingListener.onConfigUpdated();
                        }
                    }
                }
            } catch (Exception e) {
                b_2.m0("DowngradingService_callback", e.getMessage());
            }
        }
    }
}
