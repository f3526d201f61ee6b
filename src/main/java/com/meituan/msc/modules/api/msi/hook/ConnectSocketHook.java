/*
 * Lazily initialises the socket API implementation behind a connectSocket call before it runs,
 * reusing RequestHook's static user-agent and service-URL builders so socket connections carry the
 * same header and base URL as requests. Implementations that are already initialised, or are of
 * neither handled type, are left alone.
 */
package com.meituan.msc.modules.api.msi.hook;

import com.meituan.msc.modules.api.msi.PageInterceptor;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.InitializableApi;
import com.sankuai.meituan.kernel.net.msi.WebSocketApi;

public final class ConnectSocketHook extends PageInterceptor<Object> {

    /**
     * The InitializableApi branch is tested first, so an implementation of both interfaces takes
     * the no-argument init path rather than the socket one.
     */
    @Override
    public void handle(ApiRequest request) {
        IMsiApi iMsiApi = request.getApiImpl();
        InitializableApi api = null;
        WebSocketApi socketApi = null;
        if (iMsiApi instanceof InitializableApi) {
            api = (InitializableApi) iMsiApi;
            if (api == null || api.isInitialized()) {
                return;
            }
        } else if (iMsiApi instanceof WebSocketApi) {
            socketApi = (WebSocketApi) iMsiApi;
            if (socketApi == null || socketApi.isInitialized()) {
                return;
            }
        } else {
            return;
        }

        if (api != null) {
            RequestHook.getUserAgent();
            RequestHook.getServiceUrl(getEngine().getAppInfo());
            api.init();
        } else if (socketApi != null) {
            // init Socket
            socketApi.init(RequestHook.getUserAgent(), RequestHook.getServiceUrl(getEngine().getAppInfo()));
        }
    }

    @Override
    public Object convert(Object o) {
        return o;
    }

    @Override
    public String getApiName() {
        return "connectSocket";
    }

}
