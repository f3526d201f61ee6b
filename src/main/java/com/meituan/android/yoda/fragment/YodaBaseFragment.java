/*
 * Keeps one verification request per page: initVerify fills requestCode, action and the listeners
 * from the extras, and verify, loadPageInfo and the error helpers read those fields at call time.
 * handleError decides whether verifyListener hears an error. Status codes and start times wait in
 * two maps until commitStatus or endMonitor reports them with reportData through YodaReporter. The
 * rest are default hooks a page overrides, a busy dialog and a navigator that stacks pages.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.meituan.android.yoda.IYodaVerifyListener;
import com.meituan.android.yoda.config.verify.BusinessVerifyTimeoutHandler;
import com.meituan.android.yoda.interfaces.FragmentListener;
import com.meituan.android.yoda.interfaces.VerifyHandler;
import com.meituan.android.yoda.model.MetricsHelper;
import com.meituan.android.yoda.monitor.log.YodaLogger;
import com.meituan.android.yoda.monitor.report.YodaReporter;
import com.meituan.android.yoda.retrofit.Error;

import java.util.HashMap;

/**
 * The base of every verification page: it keeps the request it verifies and the listener told of
 * the outcome, records the page's launch status for the monitor, and hands errors on.
 */
public abstract class YodaBaseFragment extends Fragment {

    public IYodaVerifyListener verifyListener;
    public VerifyHandler verifyHandler;
    public BusinessVerifyTimeoutHandler timeoutHandler;
    public FragmentListener fragmentListener;
    public MetricsHelper metricsHelper;
    public String requestCode;
    public String preRequestCode;
    public String action;
    /** The business's sequence number of the verification, as the identity app takes it. */
    public String bizSeq;
    public int verifyType;
    /**
     * Both come from the runtime subclass, so each page logs under its own class name.
     */
    public String tag = getClass().getSimpleName();
    public String logTag = getClass().getSimpleName();
    /**
     * Sent with every report; recordVerifySuccess adds requestCode and responseCode here, so later
     * reports carry them.
     */
    public final JsonObject reportData = new JsonObject();
    public final FragmentNavigator fragmentNavigator = new FragmentNavigator(this);

    private final HashMap<String, Long> monitorStart = new HashMap<>();
    /**
     * Keyed as key + "/" + page or url; recordStatus and recordMonitorError write the same format,
     * so a code recorded by either is taken by whichever of commitStatus or endMonitor removes
     * that key first.
     */
    private final HashMap<String, Integer> statusCodes = new HashMap<>();

    /** Sets the page up for one request: its code, the listener and handlers, and its type. */
    public void initVerify(Bundle extras, IYodaVerifyListener listener, VerifyHandler handler,
            BusinessVerifyTimeoutHandler timeoutHandler, int type) {
        if (extras != null) {
            requestCode = extras.getString("request_code");
            preRequestCode = extras.getString("pre_request_code");
            action = extras.getString("action");
            bizSeq = extras.getString("bizSeq");
        }
        verifyListener = listener;
        verifyHandler = handler;
        this.timeoutHandler = timeoutHandler;
        verifyType = type;
        // An existing arguments bundle is changed in place by putAll, so it takes the extras even
        // when setArguments is skipped below; a fresh bundle needs setArguments.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        if (extras != null) {
            args.putAll(extras);
        }
        // setArguments throws once the state is saved, so it is only called before then.
        if (!isStateSaved()) {
            setArguments(args);
        }
    }

    public String getRequestCode() {
        return requestCode;
    }

    public String getAction() {
        return action;
    }

    public int getTypeCode() {
        return verifyType;
    }

    public FragmentListener getFragmentListener() {
        return fragmentListener;
    }

    public void setFragmentListener(FragmentListener listener) {
        fragmentListener = listener;
    }

    public String getPageInfoKey() {
        return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    public boolean isFinishing() {
        FragmentActivity activity = getActivity();
        return activity == null || activity.isFinishing() || isRemoving();
    }

    /** True for an error the user can't get past by trying again (a blocked or expired request). */
    public boolean checkError(Error error) {
        return error != null && com.sankuai.android.share.monitor.ErrorChecker.isFatalCode(error.code);
    }

    public boolean isNetworkError(Error error) {
        // Only codes -1 and 10000 count; a null error never does.
        return error != null && (error.code == -1 || error.code == 10000);
    }

    /** Hands a failure to the listener; true when it was handed on. */
    public boolean handleError(String requestCode, Error error, boolean fromVerify) {
        YodaLogger.log(logTag, "handleError, requestCode = " + requestCode + ", error = " + error);
        // Without an error, a listener or a live page nothing is handed on and the caller gets
        // false.
        if (error == null || verifyListener == null || isFinishing()) {
            return false;
        }
        // With fromVerify false every error reaches verifyListener; with true only an error
        // checkError calls fatal does, e.g. a non-fatal failure in verify returns false here and
        // goes to verify's own listener.
        if (checkError(error) || !fromVerify) {
            verifyListener.onError(requestCode, error);
            return true;
        }
        return false;
    }

    public void handleVerifyFailure(String requestCode, Error error) {
        if (verifyListener != null) {
            verifyListener.onError(requestCode, error);
        }
    }

    public void recordVerifySuccess(String requestCode, String responseCode) {
        reportData.addProperty("requestCode", requestCode);
        reportData.addProperty("responseCode", responseCode);
    }

    /** Starts the verification again under the request code the server gave. */
    public void restartVerify(String newRequestCode) {
        // An empty or null new code keeps the current one; the handler then hears that code with
        // false, and without a handler nothing else happens.
        if (!TextUtils.isEmpty(newRequestCode)) {
            requestCode = newRequestCode;
        }
        if (verifyHandler != null) {
            verifyHandler.onVerifyDone(requestCode, false);
        }
    }

    public void onVerifyListSwitch(String originRequestCode, int switchTo) {
        switchVerifyList(originRequestCode, switchTo, null);
    }

    public void switchVerifyList(String originRequestCode, int switchTo, Bundle bundle) {
        if (fragmentListener != null) {
            fragmentListener.onListSwitch(originRequestCode, switchTo);
        }
    }

    public void recordStatus(String key, String page, boolean block, int code) {
        statusCodes.put(key + "/" + page, code);
    }

    public void commitStatus(String key, String page) {
        // Removed as it is read, so each recorded status is reported once; with none recorded the
        // report uses 200.
        Integer code = statusCodes.remove(key + "/" + page);
        reportPageEvent(key, code == null ? 200 : code);
    }

    public void startMonitor(String key, String url) {
        monitorStart.put(key, System.currentTimeMillis());
    }

    public void recordMonitorError(String key, String url, boolean block, int code) {
        statusCodes.put(key + "/" + url, code);
    }

    public void endMonitor(String key, String url) {
        // endMonitor without startMonitor reports 0 ms, and without a recorded error it reports
        // code 200.
        Long start = monitorStart.remove(key);
        Integer code = statusCodes.remove(key + "/" + url);
        YodaReporter.report(key, code == null ? 200 : code, start == null ? 0L : System.currentTimeMillis() - start, reportData);
    }

    public void reportPageEvent(String key, Integer code) {
        // Page events always carry a duration of 0.
        YodaReporter.report(key, code == null ? 200 : code, 0L, reportData);
    }

    /** The request that lets the user pick another way of verifying; null when there is none. */
    public Runnable otherTypeCallback;

    private android.app.ProgressDialog progressDialog;

    /** Shows the page's busy indicator while a request runs. */
    public void showLoading() {
        // No context, or a dialog already showing, means no new dialog, so repeated calls show
        // only one.
        if (getContext() == null || (progressDialog != null && progressDialog.isShowing())) {
            return;
        }
        progressDialog = new android.app.ProgressDialog(getContext());
        // Not cancelable, so only hideLoading closes it while the request runs.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so the next showLoading builds a fresh dialog.
            progressDialog = null;
        }
    }

    public void hideProgress() {
        hideLoading();
    }

    /** The title of the screen the page is shown in. */
    public void setPageTitle(String title) {
        if (getActivity() != null && !TextUtils.isEmpty(title)) {
            getActivity().setTitle(title);
        }
    }

    /** Marks a button of this page for the click and exposure reports. */
    public void setupButton(com.meituan.android.yoda.widget.view.BaseButton button) {
        if (button != null) {
            // The button takes requestCode and action as they are now; a later restartVerify or
            // retryVerify does not update it.
            button.setRequestCode(requestCode).setAction(action).setPageInfoKey(getPageInfoKey());
        }
    }

    /** Points the "other ways" button at the list of other ways of verifying. */
    public void bindOtherTypeButton(com.meituan.android.yoda.widget.view.BaseButton button) {
        setupButton(button);
    }

    /** Loads the page's prompt from the verification server. */
    public void loadPageInfo(java.util.HashMap<String, String> params,
            com.meituan.android.yoda.interfaces.ResponseCallback<com.meituan.android.yoda.bean.YodaResult> callback) {
        // The query carries requestCode at call time, so before initVerify sets it the query holds
        // the text "null".
        com.meituan.android.yoda.network.BaseNetworkManager.getInstance().requestPage(
                com.meituan.android.yoda.plugins.PluginManager.getInstance().getBaseUrl(false) + "/v2/ext_api/page_data?requestCode=" + requestCode,
                callback);
    }

    /** Sends the page's answer to the verification server; the listener hears the outcome. */
    public void verify(java.util.HashMap<String, String> params, final IYodaVerifyListener listener) {
        // The callbacks read the requestCode field when they run, so a code changed meanwhile
        // (retryVerify, restartVerify) is the one the listener hears.
        com.meituan.android.yoda.network.BaseNetworkManager.getInstance().sendFormRequest(
                com.meituan.android.yoda.plugins.PluginManager.getInstance().getBaseUrl(false) + "/v2/ext_api/verify?requestCode=" + requestCode,
                0, "POST", null, null, false, params,
                new com.meituan.android.yoda.interfaces.ResponseCallback<com.meituan.android.yoda.bean.YodaResult>() {
                    @Override
                    public void onSuccess(String code, com.meituan.android.yoda.bean.YodaResult result) {
                        hideLoading();
                        if (listener != null) {
                            // null when the result or its data is missing, and the text "null"
                            // when data lacks response_code, since String.valueOf is applied.
                            listener.onSuccess(requestCode, result == null || result.data == null ? null : String.valueOf(result.data.get("response_code")));
                        }
                    }

                    @Override
                    public void onError(String code, Error error) {
                        hideLoading();
                        // A fatal error goes to verifyListener through handleError, not to
                        // listener; any other error, or any error while the page is finishing,
                        // reaches listener.
                        if (!handleError(requestCode, error, true) && listener != null) {
                            listener.onError(requestCode, error);
                        }
                    }
                });
    }

    /** Parses the "prompt" the server sent with the page. */
    public com.meituan.android.yoda.bean.Prompt parsePrompt(Object prompt) {
        // The prompt is turned into text first, so it must be a JSON string or an object whose
        // toString is JSON.
        return new com.google.gson.Gson().fromJson(String.valueOf(prompt), com.meituan.android.yoda.bean.Prompt.class);
    }

    // Hooks the verification flow calls on a page; a page overrides those it reacts to.

    public String getFragmentName() {
        return getClass().getName();
    }

    public int getFragmentType() {
        return verifyType;
    }

    public int getContentType() {
        return 0;
    }

    public void onCodeSent(String uniqueId, int timeGap) {
    }

    public void onSmsSent(String phoneNo) {
    }

    public void onRequestError(String uniqueId, Error error) {
    }

    public void onResult(String uniqueId, int resultCode, Bundle bundle) {
    }

    public void onInputChanged(String name, String value) {
    }

    public void onLoadingChanged(boolean loading) {
    }

    public void onRetry() {
    }

    public void onVerifyStart(String verifyCode) {
    }

    public void onVerifyError(String verifyCode, int errCode) {
    }

    public void onVerifyCancel() {
    }

    public void onVerifySuccess(String userResponseToken, String baseResponseToken) {
    }

    public void onVerifyFailed(String verifyCode, Error error) {
    }

    public void onVerifyResult(String verifyCode, int status, Bundle data) {
    }

    public void refreshMessage(boolean isToastMsg) {
    }

    /** Opens and closes pages inside the verification screen. */
    public static final class FragmentNavigator {
        private final Fragment owner;

        FragmentNavigator(Fragment owner) {
            this.owner = owner;
        }

        public void showFragment(Fragment fragment, String tag) {
            FragmentActivity activity = owner.getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Added over the activity's content view and pushed on the back stack under its tag,
            // so back removes it; commitAllowingStateLoss lets this run after the state is saved,
            // though the change may then be lost on restore.
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment, tag)
                    .addToBackStack(tag)
                    .commitAllowingStateLoss();
        }
    }
}
