/*
 * Serves the pay.nfcIdentify web bridge call, which lets page script check NFC, open the NFC
 * settings page, start an identity or travel document read, or cancel a read. exec loads the
 * native library, reads the call's JSON arguments and, once a host activity exists, passes them to
 * dispatchAction. dispatchAction switches on the action string and answers through jsCallback or
 * jsCallbackError. Read results arrive later through EidResultListener, which answers the same
 * call. The last action is kept in mAction so that onDestroy releases the reader only after a read
 * was started or cancelled.
 */
package com.meituan.android.identifycardrecognizer.jshandler;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.m.j.b_2;
import com.eidlink.idocr.sdk.bean.EidlinkResult;
import com.eidlink.idocr.sdk.listener.OnGetResultListener;
import com.meituan.android.identifycardrecognizer.EidLinkSE.EidLinkSeManager;
import com.meituan.android.identifycardrecognizer.utils.NfcUtils;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;

import java.util.HashMap;

import org.json.JSONObject;

public class NFCIdentifyJSHandler extends PayBaseJSHandler implements FinanceJsHandler {
    private static final String BRIDGE_NAME = "pay.nfcIdentify";
    private Activity mActivity;
    /**
     * Starts empty, so onDestroy releases nothing when no action was ever dispatched.
     */
    private String mAction = "";
    private JSONObject mData = new JSONObject();
    private JSONObject rootObj; //传入的json
    private static final String VALUE_EMPTY = "empty";
    private static final String TIP_EMPTY_ACTION = "emptyAction";

    @Override
    public void exec() {
        super.exec();
        try {
            // The native library is loaded on every call, before the arguments are checked or any
            // action runs.
            NfcUtils.loadSo();
            rootObj = jsBean().argsJson;
            // Both the arguments and a host activity are required; if either is missing, the call
            // answers error 10000 and dispatches nothing.
            if (jsBean() != null && rootObj != null && jsHost() != null && jsHost().getActivity() != null) {
                mActivity = jsHost().getActivity();
                dispatchAction(rootObj);
            } else {
                jsCallbackError(10000, " activity为空或者传入json数据为空");
            }
        } catch (Exception e) {
            jsCallbackError(10000, "传入json数据解析异常");
        }

    }

    @Override
    public String getBridgeName() {
        return BRIDGE_NAME;
    }

    @Override
    public Class<?> getHandlerClass() {
        return getClass();
    }

    @Override
    public String getSignature() {
        return "WC0mYTk4oxJyuORJhY0AMD6j4TOoGv2YA24bAbVg5EzajGZzGhUx6182imHq9AVBniDBzhepB0ExLW8gNnOalw==";
    }

    @Override
    public String getMethodName() {
        return BRIDGE_NAME;
    }


    private void dispatchAction(JSONObject jsonObject) {


        try {
            // optString gives an empty string when action is absent, which reaches the default
            // branch and answers error 10000.
            String action = jsonObject.optString("action");
            JSONObject args = jsonObject.optJSONObject("data");
            JSONObject resultObj = new JSONObject();

            mAction = action;
            // When the call carries no data object, mData keeps its previous value.
            if (args != null) {
                mData = args;
            }

            switch (mAction) {
                case "isNFCAvailable":
                    resultObj.put("isNFCAvailable", NfcUtils.isNfcAvailable(mActivity));
                    jsCallback(resultObj);
                    break;

                case "jumpToNFCSetting":
                    if (NfcUtils.openNfcSettings(mActivity)) {
                        resultObj.put("jumpToNFCSetting", 1);
                        jsCallback(resultObj);
                    } else {
                        jsCallbackError(10003, "NFC 跳转设置页异常");
                    }

                    break;

                // Both read actions share one path, and the action string is passed on so NfcUtils
                // can tell them apart. No answer is sent here; EidResultListener sends it when the
                // read ends.
                case "startNFCIdentityRead":
                case "startNFCTravelRead":
                    NfcUtils.startReading(mActivity, new EidResultListener(), args, action);
                    break;

                case "cancelNFCRead":

                    // The boolean returned by disableReaderMode decides the answer: success sends
                    // cancelNFCRead set to 1, failure sends error 10001.
                    if (NfcUtils.disableReaderMode(mActivity)) {
                        resultObj.put("cancelNFCRead", 1);
                        jsCallback(resultObj);
                    } else {
                        jsCallbackError(10001, "NFC 识读取消异常");
                    }

                    break;
                default:
                    jsCallbackError(10000, "action 参数不合法");
                    break;
            }


        } catch (Exception e) {
            jsCallbackError(10000, "json数据异常");
        }
    }

    @Override
    public void jsCallback(JSONObject js) {

        // Before each success answer, the incoming arguments and the result are put into a map as
        // strings, with "empty" standing in for null. The map is handed to b_2.j0 under the bridge
        // name, and only then does the parent send the answer.
        HashMap map = new HashMap<>();
        map.put("jsData", rootObj == null ? VALUE_EMPTY : rootObj.toString());
        map.put("resultData", js == null ? VALUE_EMPTY : js.toString());
        b_2.j0(BRIDGE_NAME, map, b_2.j);
        super.jsCallback(js);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cleanup depends only on the last action. For example, if the last call was
        // isNFCAvailable, nothing is released.
        if (TextUtils.equals(mAction, "startNFCIdentityRead") || TextUtils.equals(mAction, "startNFCTravelRead") || TextUtils.equals(mAction, "cancelNFCRead")) {
            EidLinkSeManager eidLinkSeManager = EidLinkSeManager.getInstance(mActivity);
            eidLinkSeManager.release2();
            NfcUtils.disableReaderMode(mActivity);
        }
    }

    public final class EidResultListener extends OnGetResultListener {
        public EidResultListener() {
        }

        @Override
        public final void onSuccess(EidlinkResult result) {
            try {

                JSONObject jsInfo = new JSONObject();

                if (result != null) {
                    jsInfo.put("channelReqId", result.reqId);
                    // A successful read answers with only the SDK request id, under channelReqId.
                    jsCallback(jsInfo);
                } else {
                    jsCallbackError(10000, "Eid读取结果为空");
                }
            } catch (Exception e) {
                jsCallbackError(10000, "result解析失败");
            }
        }

        @Override
        public final void onFailed(final int errorCode, final String errorMsg, String s) {

            // The SDK error code is passed through unchanged, and the message and the extra string
            // are joined with a comma. For example, "timeout" and "x" become "timeout,x".
            jsCallbackError(errorCode, errorMsg + "," + s);
        }

    }
}
