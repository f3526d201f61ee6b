/*
 * Handles FragmentListener events for a YodaBaseFragment. A success is logged, recorded on the
 * fragment and passed to its verifyListener. An error is logged and then either restarts
 * verification or goes to the failure path, depending on the stored RequestData. onListSwitch only
 * forwards to the fragment, while handleVerifyListSwitch switches the list and also notifies the
 * host activity.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.android.yoda.data.DataStore;
import com.meituan.android.yoda.data.RequestData;
import com.meituan.android.yoda.interfaces.FragmentListener;
import com.meituan.android.yoda.interfaces.VerifyListSwitchHandler;
import com.meituan.android.yoda.monitor.log.YodaLogger;
import com.meituan.android.yoda.retrofit.Error;
import com.sankuai.android.share.monitor.ErrorChecker;

public final class VerifyListCallback implements FragmentListener {

    public final YodaBaseFragment fragment;

    public VerifyListCallback(YodaBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(final String requestCode, final String responseCode) {
        handleVerifySuccess(requestCode, responseCode);
    }

    @Override
    public final void onError(String requestCode, Error error) {
        handleVerifyError(requestCode, error);
    }

    @Override
    public final void onListSwitch(String originRequestCode, int switchTo) {
        fragment.onVerifyListSwitch(originRequestCode, switchTo);
    }

    public final void handleVerifyListSwitch(final String originRequestCode, final int switchTo, @Nullable final Bundle bundle) {
        YodaLogger.log(fragment.logTag, "handleVerifyListSwitch, requestCode = " + originRequestCode + ", listIndex = " + switchTo);
        fragment.switchVerifyList(originRequestCode, switchTo, bundle);
        // getActivity() may be null or may not implement the handler interface; instanceof is
        // false for null, so in either case no activity callback is made.
        if (fragment.getActivity() instanceof VerifyListSwitchHandler) {
            ((VerifyListSwitchHandler) fragment.getActivity()).onListSwitched(originRequestCode, switchTo);
        }
    }


    private void handleVerifyError(String requestCode, Error error) {
        // A null error is logged as the text "null" instead of throwing.
        String errorStr = error == null ? "null" : error.toString();
        YodaLogger.log(fragment.logTag, "handleVerifyError, requestCode = " + requestCode + ", error = " + errorStr);

        // The lookup uses the fragment's own requestCode, not the argument, so whether a restart
        // is allowed follows the fragment's current flow.
        RequestData requestData = DataStore.getRequestData(fragment.requestCode);
        // 可重启的错误且当前流程允许重启时重新发起校验，否则按失败处理
        if (requestData != null && requestData.lifecycle != null && error != null
                && ErrorChecker.isRestartError(error) && requestData.lifecycle.canRestart()) {
            // The restart is keyed by the error's requestCode, so the requestCode argument is not
            // used on this path.
            fragment.restartVerify(error.requestCode);
        } else {
            fragment.handleVerifyFailure(requestCode, error);
        }
    }


    private void handleVerifySuccess(String requestCode, String responseCode) {
        YodaLogger.log(fragment.logTag, "handleVerifySuccess, requestCode = " + requestCode + ", responseCode = " + responseCode);
        // Recording comes before the listener call, and the success is passed on at once, unlike
        // the delayed path in VerifyFragmentCallback.
        fragment.recordVerifySuccess(requestCode, responseCode);
        fragment.verifyListener.onSuccess(requestCode, responseCode);
    }
}
