package com.meituan.android.common.locate.megrez;

import com.meituan.android.common.locate.util.LogUtils;

/** Writes the megrez module's events to the locate log, tagged with the process id. */
public class MegrezLogManager implements MegrezEventDispatcher.Listener {
    public static int PID;

    @Override
    public void onSDKStart() {
        LogUtils.d("megrez[" + PID + "] sdk start");
    }

    @Override
    public void onSDKStop(String reason) {
        LogUtils.d("megrez[" + PID + "] sdk stop: " + reason);
    }

    @Override
    public void onReceiveMegrezMsg(String msg) {
        LogUtils.d("megrez[" + PID + "] " + msg);
    }
}
