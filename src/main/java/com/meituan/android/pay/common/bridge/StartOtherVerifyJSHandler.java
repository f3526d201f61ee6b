/*
 * Starts an alternative verification for the JS page, handling only the Yoda face check. exec
 * parses the arguments into StartOtherVerifyInfo, handleOtherVerifyInfo checks the activity type,
 * the action and the request code, and verifyYoda starts the Yoda confirmation with this handler
 * as its listener. The JS callback is then sent later from onYodaResponse, onCancel or onError. A
 * response returns callback_status -1 with the request and response codes, while cancel and error
 * both return callback_status 0 with an empty data object, so JS cannot tell those two apart.
 */
package com.meituan.android.pay.common.bridge;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.newrouter.PromotionJsonTask;
import com.meituan.android.neohybrid.util.gson.GsonProvider2;
import com.meituan.android.pay.common.bridge.bean.StartOtherVerifyInfo;
import com.meituan.android.paybase.moduleinterface.FinanceJsHandler;
import com.meituan.android.paybase.utils.ResultUtils;
import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;
import com.meituan.android.yoda.YodaConfirm;
import com.meituan.android.yoda.YodaResponseListener;
import com.meituan.android.yoda.YodaUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件: StartOtherVerifyJSHandler.java
 * 功能: 启动其它校验方式,如刷脸.
 */
public class StartOtherVerifyJSHandler extends PayBaseJSHandler implements FinanceJsHandler, YodaResponseListener {
    @Override
    public void exec() {
        super.exec();
        JSONObject args = jsBean().argsJson;
        if (args != null) {
            // A new StartOtherVerifyInfo is passed as the default value, and whatever object comes
            // back is validated in handleOtherVerifyInfo.
            StartOtherVerifyInfo verifyInfo = (StartOtherVerifyInfo) ResultUtils.getSafely(
                    new PromotionJsonTask(args, 1), new StartOtherVerifyInfo()).getValue();
            handleOtherVerifyInfo(jsHost().getActivity(), verifyInfo);
        } else {
            jsCallbackError(20101, "请求参数为空");
        }
    }

    // 处理校验参数
    private void handleOtherVerifyInfo(Activity activity, StartOtherVerifyInfo info) {
        // instanceof is false for null, so a missing activity also gets error 20100; Yoda is
        // started only with a FragmentActivity.
        if (!(activity instanceof FragmentActivity)) {
            jsCallbackError(20100, "异常流程");
        } else if ("yoda".equals(info.getAction()) && info.getData() != null &&
                !TextUtils.isEmpty(info.getData().getRequestCode())) {
            // Reached only when the action equals "yoda" and data has a non-empty request code;
            // data is null-checked before getRequestCode is called, and calling equals on the
            // literal tolerates a null action.
            verifyYoda(activity, info.getData().getRequestCode());
        } else {
            jsCallbackError(20101, "请求参数异常");
        }
    }

    // 其他验证-yoda
    private void verifyYoda(Activity activity, String yodaToken) {
        // Any exception, whether from building the extras or from starting Yoda, is caught below,
        // and no JS callback is sent from this path.
        try {
            JSONObject extras = new JSONObject();
            extras.put("title", "刷脸验证");
            extras.put("content", "拍摄您本人人脸，请正对屏幕");
            // Passing this registers the handler as the YodaResponseListener that later receives
            // onYodaResponse, onCancel and onError.
            YodaConfirm confirm = YodaConfirm.getInstance(((FragmentActivity) activity), this);
            YodaUIConfig yodaUIConfig = YodaUIConfig.create();
            yodaUIConfig.setExtras(extras);
            // The request code taken from the JS arguments is the token that starts the
            // confirmation.
            confirm.registerBusinessUIConfig(yodaUIConfig).startConfirm(yodaToken);
        } catch (Exception e) {
            com.alipay.sdk.m.j.b_2.m0("StartOtherVerifyJSHandler_verifyYoda", e.getMessage());
        }
    }

    @Override
    public void onCancel(String requestCode) {
        JSONObject data = new JSONObject();
        try {
            putCancelResult(data);
            new ResultUtils.Outcome<>(null, null);
        } catch (Throwable e) {
            new ResultUtils.Outcome<>(null, e);
        }
        // data is sent even if the put failed, in which case JS receives a partly filled or empty
        // object.
        jsCallback(data);
    }

    @Override
    public void onYodaResponse(String requestCode, String responseCode) {
        JSONObject data = new JSONObject();
        try {
            putYodaResult(data, requestCode, responseCode);
            new ResultUtils.Outcome<>(null, null);
        } catch (Throwable e) {
            new ResultUtils.Outcome<>(null, e);
        }
        jsCallback(data);
    }

    @Override
    public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
        JSONObject data = new JSONObject();
        try {
            putErrorResult(data);
            new ResultUtils.Outcome<>(null, null);
        } catch (Throwable e) {
            new ResultUtils.Outcome<>(null, e);
        }
        jsCallback(data);
    }

    public static StartOtherVerifyInfo parseVerifyInfo(JSONObject args) {
        return GsonProvider2.getGson().fromJson(args.toString(), StartOtherVerifyInfo.class);
    }

    public static void putYodaResult(JSONObject data, String requestCode, String responseCode) throws JSONException {
        data.put("callback_status", -1);
        JSONObject args = new JSONObject();
        args.put("requestCode", requestCode);
        args.put("responseCode", responseCode);
        data.put("data", args);
    }

    public static void putCancelResult(JSONObject data) throws JSONException {
        data.put("callback_status", 0);
        data.put("data", new JSONObject());
    }

    public static void putErrorResult(JSONObject data) throws JSONException {
        data.put("callback_status", 0);
        data.put("data", new JSONObject());
    }

    @Override
    public Class<?> getHandlerClass() {
        return getClass();
    }

    @Override
    public String getMethodName() {
        return "pay.startOtherVerify";
    }

    @Override
    public String getSignature() {
        return "FwwhEt5YMSKZOMfsrh8/MyVYjjVNg/WMGfIHWXsT+Uq1zJ6V//3XzwKLZ9j6/MHsIlSjCR/TeF4lPMAVAfHv4g==";
    }
}
