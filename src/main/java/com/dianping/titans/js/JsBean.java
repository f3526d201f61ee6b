package com.dianping.titans.js;

import com.dianping.titans.js.jshandler.JsHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call from a page: the bridge method, its arguments and the id its answer goes back under.
 */
public class JsBean {
    public String method;
    public String args;
    public JSONObject argsJson;
    /** The arguments under the name the older handlers (jshandler.a_2) read them by. */
    public JSONObject d;
    public String callbackId;
    public String url;
    public JsHandler.Source source = JsHandler.Source.TITANS;

    public JsBean() {
    }

    public JsBean(String method, String args, String callbackId) {
        this.method = method;
        this.args = args == null ? "" : args;
        this.callbackId = callbackId;
        try {
            this.argsJson = new JSONObject(this.args.isEmpty() ? "{}" : this.args);
        } catch (JSONException e) {
            this.argsJson = new JSONObject();
        }
        this.d = this.argsJson;
    }
}
