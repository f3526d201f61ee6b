/*
 * Handles a web-page bridge call that opens the local one-key operator login dialog and reports
 * the outcome back to the page. exec checks its inputs in a fixed order: the host and activity
 * must be present, the user must not already be logged in, the cid argument must be non-empty, and
 * the current process must have a usable prelogin result. Each failed check goes through
 * returnException with its own negative code. On success it hands cid on through
 * showOperatorLoginDialog, then subscribes to UserCenter login events and answers the page once,
 * with either a success object or a cancel error.
 */
package com.meituan.passport.onekeylogin.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.m.l0.c_2;
import com.alipay.sdk.m.u.b_2;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.passport.UserCenter;
import com.meituan.passport.onekeylogin.OperatorLoginCenter;
import com.meituan.passport.utils.OperatorHelper;
import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;
import com.sankuai.common.utils.ProcessUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 唤起本机一键登录的JsHandler
 */
public class ShowOperatorLoginDialog extends BaseJsHandler {

    @Override
    public String getSignature() {
        // Fixed constant handed to BaseJsHandler; it is returned as is and is not built from any
        // state.
        return "ltcuZASFl+g1yVyPC3Il6n46wnT2uJOsB/ib+FE/JvRbQSd7R5ZUGTFwbb/vLfGnjXS0rU2+JEv2gYX6XpcifQ==";
    }

    @Override
    public void exec() {
        b_2.y("ShowOperatorLoginDialog.exec", "", "");
        // With no bean or host attached, the call ends silently, with neither a callback to the
        // page nor a failure report.
        if (jsBean() != null && jsHost() != null) {
            final Activity activity = jsHost().getActivity();
            // This early exit also sends nothing to the page, unlike the checks below it.
            if (activity == null || activity.getResources() == null) {
                return;
            }
            String cid = "";
            if (jsBean().argsJson != null) {
                // A missing key gives an empty cid, which the check below rejects with code -3.
                cid = jsBean().argsJson.optString("cid");
                c_2.y();
            }
            // The login check runs before the cid check, so a logged-in user with no cid gets -2,
            // and that failure is reported with an empty cid.
            if (UserCenter.getInstance(activity).isLogin()) {
                String exception = Utils.getString(activity, R.string.passport_operator_login_dialog_exception_had_been_login);
                c_2.y();
                returnException(-2, cid, exception);
                return;
            }
            if (TextUtils.isEmpty(cid)) {
                String exception = Utils.getString(activity, R.string.passport_operator_login_dialog_exception_cid_null);
                c_2.y();
                returnException(-3, cid, exception);
                return;
            }

            // In the main process, readiness means supportOperatorLogin returns true; in any other
            // process, only a stored phone number counts. Both failures share code -1 but use
            // different messages.
            if (ProcessUtils.isMainProcess(activity)) {
                if (!OperatorLoginCenter.INSTANCE.supportOperatorLogin()) {
                    String exception = Utils.getString(activity, R.string.passport_operator_login_dialog_exception_prelogin_fail);
                    c_2.y();
                    returnException(-1, cid, exception);
                    return;
                }
            } else if (TextUtils.isEmpty(OperatorLoginCenter.INSTANCE.getPhoneNumber())) {
                String exception = Utils.getString(activity, R.string.passport_operator_login_dialog_exception_child_process_prelogin_fail);
                c_2.y();
                returnException(-1, cid, exception);
                return;
            }
            // The dialog is requested before the listener is attached. The listener gets the
            // application context, which its subscriber keeps for looking up the cancel message.
            showOperatorLoginDialog(activity, cid);
            listenLoginEvent(activity.getApplicationContext());
        }
    }

    /**
     * 返回 WebView 异常并上报
     */
    private void returnException(int code, String cid, String exception) {
        // 上报本地化认证弹窗展示失败信息
        AppUtils.reportOperatorLoginDialogFailure(cid, code, exception);
        // The failure is reported whatever the text, but the page hears of it only when the
        // message string is non-empty.
        if (!TextUtils.isEmpty(exception)) {
            c_2.y();
            b_2.y("ShowOperatorLoginDialog.returnException", "exception = ", exception);
            jsCallbackError(code, exception);
        }
    }

    private void showOperatorLoginDialog(final Activity activity, String cid) {
        if (activity == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // "cate_page" and "type" are the same keys that
        // OperatorLoginDialogProviderImpl.showOperatorLoginDialog copies into the dialog
        // fragment's arguments.
        map.put("cate_page", cid);
        map.put("type", "H5");
        b_2.y("ShowOperatorLoginDialog.showOperatorLoginDialog", "cid = " + cid, "type = H5");
        OperatorHelper.reportDefaultDialog(activity, map);
    }

    private void listenLoginEvent(final Context context) {
        UserCenter userCenter = UserCenter.getInstance(context);
        // Events are watched on an IO thread and delivered on the main thread, so jsCallback and
        // jsCallbackError run on the main thread.
        userCenter.loginEventObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserCenter.LoginEvent>() {
                    @Override
                    public void onCompleted() {
                        this.unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        this.unsubscribe();
                    }

                    @Override
                    public void onNext(UserCenter.LoginEvent loginEvent) {
                        // A login event answers the page with {"status":"success"}; a cancel event
                        // answers with error code -4 and a localized message; any other event type
                        // sends nothing.
                        if (loginEvent.type == UserCenter.LoginEventType.login) {
                            JSONObject resultObject = new JSONObject();
                            try {
                                resultObject.put("status", "success");
                            } catch (JSONException e) {
                                // 理论上不会出现JSONException
                            }
                            jsCallback(resultObject);
                            c_2.y();
                        } else if (loginEvent.type == UserCenter.LoginEventType.cancel) {
                            String exception = Utils.getString(context, R.string.passport_operator_login_dialog_exception_user_cancel_login);
                            c_2.y();
                            jsCallbackError(-4, exception);
                        }
                        // The subscriber unsubscribes after its first event of any type, so each
                        // exec call gets at most one answer, and later login events are not seen
                        // by this call.
                        this.unsubscribe();
                    }
                });
    }
}
