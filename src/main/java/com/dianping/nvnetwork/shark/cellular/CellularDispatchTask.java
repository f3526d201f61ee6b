/*
 * Wraps a target object and an integer code into one Runnable, so a single class can be handed to
 * an executor for several unrelated jobs. run() casts the target to the type that the code expects
 * and calls the matching method. Code 0 takes the probe manager's application context and uses it
 * to make the cellular network manager ask the system for a cellular network.
 */
package com.dianping.nvnetwork.shark.cellular;

import com.meituan.android.common.horn2.HornController;
import com.meituan.android.neohybrid.neo.bridge.presenter.NativePageStatisLoadDuration;
import com.meituan.metrics.traffic.TrafficCenter;
import com.meituan.retail.c.android.network.networkMonitor.WeakNetworkMonitor;

/**
 * 公共任务分发器，按 code 分派：
 *  <ul>
 *      <li>0: CellularProbeManager 蜂窝网络请求任务</li>
 *  </ul>
 *
 */
public final class CellularDispatchTask implements Runnable {

    public final Object target;
    public final int caseIndex;

    public CellularDispatchTask(Object staff, int code) {
        this.caseIndex = code;
        this.target = staff;
    }

    @Override
    public final void run() {
        // The casts are unchecked, so a target of the wrong type fails with ClassCastException
        // when the task runs. Any code other than 0 to 3 treats the target as a String.
        switch (caseIndex) {
            case 0: {
                // 请求蜂窝网络
                CellularProbeManager probe = (CellularProbeManager) target;
                CellularNetworkManager.getInstance(probe.appContext).requestCellularNetwork();
                break;
            }
            case 1:
                HornController.initialize((HornController) target);
                break;
            case 2:
                NativePageStatisLoadDuration.timeCost((NativePageStatisLoadDuration) target);
                break;
            case 3:
                TrafficCenter.runTask((TrafficCenter) target);
                break;
            default:
                WeakNetworkMonitor.logAndReport((String) target);
        }
    }
}
