/*
 * Keeps an EventDispatcher while the page listens for thermal state changes. onThermalStateChange
 * stores the context's dispatcher, and either offThermalStateChange or the onDestroy lifecycle
 * callback clears it again. Both API calls run on the serialized thread and always report success.
 */
package com.meituan.msi.api.thermal;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.lifecycle.AppLifecycleListener;

import java.util.HashMap;

/**
 * 获得终端设备的温度信息
 */
public class ThermalStateApi implements IMsiApi, AppLifecycleListener {

    /**
     * Static lookup from one set of integer state values to another; for example, key 3 maps to 2,
     * and -1 stays -1.
     */
    public static final HashMap<Integer, Integer> stateMap = new HashMap<>();

    static {
        stateMap.put(-1, -1);
        stateMap.put(0, 1);
        stateMap.put(3, 2);
        stateMap.put(4, 3);
        stateMap.put(5, 4);
    }

    public ThermalStateApi() {

    }

    public volatile EventDispatcher dispatcher = null;
    public final ThermalStateLock lock = new ThermalStateLock();

    @MsiApiMethod(name = "onThermalStateChange", onSerializedThread = true)
    public void onThermalStateChange(MsiContext context) {
        // A repeated onThermalStateChange keeps the first dispatcher it stored; a new one is
        // stored only after the field has been cleared.
        if (dispatcher == null) {
            dispatcher = context.getMsiDispatcher();
        }
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "offThermalStateChange", onSerializedThread = true)
    public void offThermalStateChange(MsiContext context) {
        dispatcher = null;
        context.onSuccess(null);
    }


    @Override
    public final void onAppStart() {

    }

    @Override
    public final void onDestroy() {
        dispatcher = null;
    }

    @Override
    public final void onPause() {

    }

    @Override
    public final void onResume() {

    }

}
