/*
 * A web-page JavaScript bridge handler that, when invoked, asks the shared
 * LiveStatusWidgetController instance to dismiss its status widget.
 */
package com.dianping.live.knb;

import com.dianping.live.live.utils.LiveErrorReporter;
import com.dianping.live.status.LiveStatusWidgetController;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.util.exception.ExceptionFormatter;

public class DismissMLiveStatusWidgetJsHandler extends BaseJsHandler {
    @Override
    public void exec() {
        try {
            LiveStatusWidgetController.instance.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            LiveErrorReporter.report("DismissMLiveStatusWidgetJsHandler exception" + ExceptionFormatter.format(e));
        }
    }

    @Override
    public String getSignature() {
        return  "ESNhGr+jVLgHZxzlPbc2pkFX1S8VukLV2Ol4RE5sxhcB8Pcz6c2yPvbfy/Ei7BB0IoY85katpJBmTPVnbqIbqg==";
    }
}
