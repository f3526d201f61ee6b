package com.meituan.android.mrn.module.jshandler;

import android.app.Activity;

import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;

/** Base of MRN's KNB bridge handlers: the call's parameters and the page's activity. */
public abstract class MRNBaseJsHandler extends BaseJsHandler {
    /** The call's arguments, or null when it has none. */
    protected JSONObject getParamJSONObject() {
        return jsBean() == null ? null : jsBean().argsJson;
    }

    protected Activity getCurrentActivity() {
        JsHost host = jsHost();
        return host == null ? null : host.getActivity();
    }
}
