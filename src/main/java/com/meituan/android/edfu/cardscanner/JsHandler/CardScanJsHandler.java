/*
 * Handles the JS scan call. It picks an adapter by whether the arguments mention appID, registers
 * a callback, builds the config and starts the scan. Outcomes from CardScanManager are converted
 * by the adapter and sent back to the page, after which the callback is cleared.
 */
package com.meituan.android.edfu.cardscanner.JsHandler;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.edfu.cardscanner.CardScanManager;
import com.meituan.android.edfu.cardscanner.config.RecognizeConfig;
import com.meituan.android.edfu.cardscanner.constants.ErrorMessages;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;

import org.json.JSONObject;

/**
 * 扫描
 */
public class CardScanJsHandler extends BaseJsHandler implements JsErrorListener {

    private static final String KEY_APP_ID = "appID";
    private static final String TAG = "CardScanJsHandler";

    private JsAdapter jsAdapter;

    /**
     * Each outcome clears the manager's callback after replying, so a later scan must register
     * again and this handler gets no further events.
     */
    private final CardScanManager.Callback2 callback = new CardScanManager.Callback2() {
        @Override
        public final void onResult(int code, RecognizeResult result) {
            final JSONObject object = jsAdapter.buildResult(code, result);
            jsCallback(object);
            CardScanManager.getInstance().resetCallback();
        }

        @Override
        public final void onError(int code, String message) {
            jsCallbackError(code, message);
            CardScanManager.getInstance().resetCallback();
        }
    };

    @Override
    public void onJsError(int code, String message) {
        jsCallbackError(code, message);
    }

    @Override
    public void exec() {
        // This is a substring test on the raw argument text, not a key lookup, so appID anywhere
        // in the arguments selects AppIdJsAdapter.
        if (jsBean().args.contains(KEY_APP_ID)) {
            jsAdapter = new AppIdJsAdapter();
        } else {
            jsAdapter = new FinancialJsAdapter(this);
        }

        if (jsHost().getActivity() != null) {
            // The callback is set before startScan so that its synchronous validation and launch
            // errors reach this page.
            CardScanManager.getInstance().setCallback(callback);
            RecognizeConfig config = jsAdapter.buildConfig(jsBean());
            // A null config means the adapter has already reported the bad arguments through
            // onJsError, so nothing more is sent.
            if (config == null) {
                return;
            }
            CardScanManager.getInstance().startScan(jsHost().getActivity(), config);
        } else {
            jsCallbackError(1000, ErrorMessages.getMessage(1000));
        }
    }

    @Override
    public String getSignature() {
        return "fQdvfG9rhcwTbEvYdmIiIL7vnutK2Y4fZ6X4uEYukGMk88RZ9Nt6/zKS1Nhs9zo6ojtDvgw6LhWWJz7lIzGBTg==";
    }

}
