package com.meituan.msi.api.wifi;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.MsiUtils;

/**
 * The Wi-Fi APIs: start and stop the Wi-Fi module, list the networks around, read the connected
 * one, and connect to one; the on/off methods subscribe the page to onWifiConnected and
 * onGetWifiList, which the module dispatches. The work is done by MSIWifiImplement, created with
 * the first container's event dispatcher.
 */
public class WifiApi implements IMsiApi {
    public volatile MSIWifiImplement implement;

    public final synchronized MSIWifiImplement getImplement(MsiContext context) {
        if (implement == null) {
            implement = new MSIWifiImplement(context.getEventDispatcher());
        }
        return implement;
    }

    @MsiApiMethod(name = "startWifi")
    public void startWifi(MsiContext context) {
        getImplement(context).startWifi(MsiUtils.getPermissionToken(context.getArgs()), context);
    }

    @MsiApiMethod(name = "stopWifi")
    public void stopWifi(MsiContext context) {
        getImplement(context).stopWifi(context);
    }

    @MsiApiMethod(name = "getWifiList", response = WifiListEvent.class)
    public void getWifiList(MsiContext context) {
        getImplement(context).getWifiList(context);
    }

    @MsiApiMethod(name = "getConnectedWifi", response = WifiInfoEvent.class)
    public void getConnectedWifi(MsiContext context) {
        getImplement(context).queryCurrentWifi(context);
    }

    @MsiApiMethod(name = "connectWifi", request = WifiParam.class)
    public void connectWifi(WifiParam param, MsiContext context) {
        getImplement(context).connect(param, context);
    }

    @MsiApiMethod(name = "onWifiConnected", response = WifiInfoEvent.class, isCallback = true)
    public void onWifiConnected(MsiContext context) {
    }

    @MsiApiMethod(name = "offWifiConnected", isCallback = true)
    public void offWifiConnected(MsiContext context) {
    }

    @MsiApiMethod(name = "onGetWifiList", response = WifiListEvent.class, isCallback = true)
    public void onGetWifiList(MsiContext context) {
    }

    @MsiApiMethod(name = "offGetWifiList", isCallback = true)
    public void offGetWifiList(MsiContext context) {
    }
}
