/*
 * Rx action that routes each emitted value by its type code: 0 sends it to the HTTP result
 * handler, and any other code sends it to the tunnel list handler.
 */
package com.dianping.nvnetwork;

import com.dianping.nvnetwork.http.impl.RxDefaultHttpService;
import com.dianping.nvtunnelkit.ext.TunnelListHandler;

import java.util.List;

import rx.functions.Action1;

public final class DispatchAction implements Action1 {

    public static final DispatchAction networkInstance = new DispatchAction(0);
    public static final DispatchAction tunnelInstance = new DispatchAction(1);

    public final int type;

    public DispatchAction(int type) {
        this.type = type;
    }

    @Override
    public final void call(Object o) {
        // The value is cast to the type the chosen handler takes, so a value of the wrong type
        // fails with ClassCastException.
        switch (this.type) {
            case 0:
                NVDefaultNetworkService.handleHttpResult((RxDefaultHttpService.HttpResult) o);
                return;
            default:
                TunnelListHandler.handle((List) o);
                return;
        }
    }
}
