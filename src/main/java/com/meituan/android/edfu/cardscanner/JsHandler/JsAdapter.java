/*
 * Contract used by CardScanJsHandler: one method turns the JS call arguments into a
 * RecognizeConfig, or null after reporting bad input, and the other turns a scan outcome into the
 * JSON reply.
 */
package com.meituan.android.edfu.cardscanner.JsHandler;

import com.dianping.titans.js.JsBean;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

import org.json.JSONObject;

public interface JsAdapter {

    RecognizeConfig buildConfig(JsBean bean);

    JSONObject buildResult(int code, RecognizeResult result);

}
