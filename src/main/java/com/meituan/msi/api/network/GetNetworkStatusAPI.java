/*
 * Reports network connection details, either asynchronously behind a Locate.once permission
 * request or synchronously without one. Both paths fill a response through fillNetworkStatus,
 * which combines NetworkUtil's type lookup with NetStatusMonitor's quality and round-trip
 * readings. Only the asynchronous path, which passes isSilent true, can add the network name.
 */
package com.meituan.msi.api.network;

import android.content.Context;
import android.util.Pair;

import com.dianping.nvnetwork.shark.monitor.NetStatusMonitor;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.PermissionCallback;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.msi.util.GrayscaleManager;
import com.meituan.msi.util.NetworkUtil;

public class GetNetworkStatusAPI implements IMsiApi {

    @MsiApiMethod(name = "getNetworkStatus", request = GetNetworkStatusParam.class, response = GetNetworkStatusResponse.class)
    public void getNetworkStatus(GetNetworkStatusParam param, final MsiContext msiContext) {
        String token = "";
        // Uses the scene token from the request's _mt block when present, otherwise an empty
        // string.
        if (param != null && param._mt != null) {
            token = param._mt.sceneToken;
        }
        final Context appContext = MsiEnvironment.getContext();
        msiContext.requestPermissions(new String[]{"Locate.once"}, token, new PermissionCallback() {
            @Override
            public final void onRequestPermissionsResult(String id, String[] permissions, int[] grantResults, String msg) {
                boolean isCompliant = MsiPermissionGuard.isAllGranted(grantResults);
                // While this grayscale rollback flag is on, the status is returned as a success
                // regardless of the grant result.
                if (GrayscaleManager.isRollBackBundle("1254200_93689782_changePermissionFailResult")) {
                    GetNetworkStatusResponse response = new GetNetworkStatusResponse();
                    fillNetworkStatus(appContext, id, true, response);
                    msiContext.onSuccess(response);
                    return;
                }
                if (isCompliant) {
                    GetNetworkStatusResponse response = new GetNetworkStatusResponse();
                    // Passes the callback's id as the token argument of fillNetworkStatus.
                    fillNetworkStatus(appContext, id, true, response);
                    msiContext.onSuccess(response);
                } else {
                    // A denial maps the grant results to an error code and fails with the
                    // permission guard's message.
                    int errorCode = MsiPermissionGuard.getErrorCode(grantResults);
                    //权限存在问题，返回一个失败结果集
                    msiContext.onError(errorCode, "PermissionGuard: " + msg, ApiError.systemError(59995));
                }
            }
        });
    }

    @MsiApiMethod(name = "getNetworkStatusSync", request = GetNetworkStatusParam.class, response = BaseNetworkStatusResponse.class)
    public BaseNetworkStatusResponse getNetworkStatusSync(GetNetworkStatusParam param, MsiContext context) {
        Context appContext = MsiEnvironment.getContext();
        // Passes a null token and isSilent false, so no permission-related name lookup is added to
        // the response.
        return fillNetworkStatus(appContext, null, false, new BaseNetworkStatusResponse());
    }

    public final BaseNetworkStatusResponse fillNetworkStatus(Context appContext, String token, boolean isSilent, BaseNetworkStatusResponse response) {
        //取网络类型，是否有网络连接
        Pair<Integer, String> networkPair = NetworkUtil.getNetworkTypeAndName(appContext, token, isSilent);

        int netType = networkPair.first;
        //-1/-2默认无网络
        response.isConnected = (netType != -1 && netType != -2);
        response.networkType = NetworkUtil.typeCodeToName(netType);
        // networkName is only set on the asynchronous response type, and only when isSilent is
        // true.
        if (isSilent && response instanceof GetNetworkStatusResponse) {
            ((GetNetworkStatusResponse) response).networkName = networkPair.second;
        }
        // isVPNConnected is true only when getWimaxState returns 1.
        response.isVPNConnected = NetworkUtil.getWimaxState(appContext) == 1;
        NetStatusMonitor netStatusMonitor = NetStatusMonitor.getInstance();
        // networkQuality keeps its default when the monitor has no detail status, while the three
        // round-trip values are always copied.
        if (netStatusMonitor.getDetailStatus() != null) {
            response.networkQuality = netStatusMonitor.getDetailStatus().getType();
        }
        response.tcpRTT = netStatusMonitor.getTcpRtt();
        response.httpRTT = netStatusMonitor.getHttpRtt();
        response.throughRTT = netStatusMonitor.getRequestRtt();
        return response;
    }
}
