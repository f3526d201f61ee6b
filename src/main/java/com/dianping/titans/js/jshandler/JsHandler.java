package com.dianping.titans.js.jshandler;

import android.content.Intent;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;

/**
 * A native method that pages call through the JS bridge.
 */
public interface JsHandler {

    /** Where a call came from. */
    enum Source {
        TITANS, MRN
    }

    void setJsHost(JsHost host);

    void setJsBean(JsBean bean);

    /** Runs the call; the answer goes back through the host. */
    void doExec();

    String getSignature();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
