package com.meituan.android.paybase.webview.jshandler;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.jshandler.BaseJsHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the pay modules' web bridge methods. Each call is logged (method and page) before the
 * subclass handles it.
 */
public abstract class PayBaseJSHandler extends BaseJsHandler {

    @Override
    public void exec() {
        JsBean bean = jsBean();
        Map<String, Object> values = new HashMap<>();
        values.put("method", bean == null ? null : bean.method);
        values.put("url", bean == null ? null : bean.url);
        com.alipay.sdk.m.j.b_2.i0("pay_js_handler_exec", values);
    }
}
