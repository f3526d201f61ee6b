/*
 * Runs after debounced UI changes to send fresh system info for the monitor's activity. It asks
 * the snapshot listener, cast to SystemInfoApi, for info keyed by the container id. It then
 * dispatches a change event or an invalid event.
 */
package com.meituan.msi.api.systeminfo;

import android.app.Activity;
import android.util.Pair;

import com.meituan.msc.modules.api.msi.CallbackHost;
import com.meituan.msi.saferun.SafeRunTask;

public final class ChangeNotifyTask extends SafeRunTask {
    public final SystemInfoMonitor monitor;

    public ChangeNotifyTask(SystemInfoMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void execute() {
        Activity activity = this.monitor.activityProvider.getActivity();
        // A missing, finishing or destroyed activity, or no snapshot listener, sends nothing.
        if (!this.monitor.isActivityUnavailable(activity) && this.monitor.snapshotListener != null) {
            if (this.monitor.callback != null) {
                this.monitor.notifyInvalid();
            } else {
                // The pair's second value is a success flag; a container without info is passed
                // with the id "empty".
                Pair<?, ?> result = ((SystemInfoApi) this.monitor.snapshotListener).getSystemInfo(activity, ((CallbackHost.ContainerContextImpl) this.monitor.containerProvider).getContainerInfo() == null ? "empty" : ((CallbackHost.ContainerContextImpl) this.monitor.containerProvider).getContainerInfo().getContainerId());
                if (!(Boolean) result.second) {
                    this.monitor.notifyInvalid();
                } else {
                    this.monitor.notifyChange(result.first);
                }
            }
        }
    }
}
