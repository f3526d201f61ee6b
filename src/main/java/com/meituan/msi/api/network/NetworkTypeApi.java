package com.meituan.msi.api.network;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.util.NetworkUtil;

/**
 * getNetworkType answers the network the device is on. The network events themselves come from the
 * container's event module (OnNetworkChangedEvent), which sends them from its start; the on/off APIs
 * answer that the page listens.
 */
public class NetworkTypeApi implements IMsiApi {

    @MsiApiMethod(name = "getNetworkType", request = NetworkTypeParam.class, response = NetworkTypeResponse.class)
    public void getNetworkType(NetworkTypeParam param, MsiContext context) {
        String token = param != null && param._mt != null ? param._mt.sceneToken : "";
        NetworkTypeResponse response = new NetworkTypeResponse();
        response.networkType = NetworkUtil.getNetworkTypeName(MsiEnvironment.getContext(), token);
        context.onSuccess(response);
    }

    @MsiApiMethod(name = "onNetworkStatusChange")
    public void onNetworkStatusChange(MsiContext context) {
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "offNetworkStatusChange")
    public void offNetworkStatusChange(MsiContext context) {
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "onNetworkWeakChange")
    public void onNetworkWeakChange(MsiContext context) {
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "offNetworkWeakChange")
    public void offNetworkWeakChange(MsiContext context) {
        context.onSuccess(null);
    }
}
