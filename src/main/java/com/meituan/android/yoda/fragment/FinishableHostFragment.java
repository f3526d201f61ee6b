package com.meituan.android.yoda.fragment;

import android.view.View;

import com.meituan.android.yoda.interfaces.ResponseCallback;
import com.meituan.android.yoda.retrofit.Error;

import java.io.File;
import java.util.HashMap;

/**
 * A verification page that hosts a recording step (the voice print): it styles the step's button,
 * sends each recording, and decides which errors end the verification.
 */
public abstract class FinishableHostFragment extends YodaBaseFragment {

    public View boundButton;

    /** True when the step is shown inside another screen rather than as its own page. */
    public boolean isFragmentMode() {
        return getParentFragment() != null;
    }

    public void bindButton(View button) {
        boundButton = button;
        if (button instanceof com.meituan.android.yoda.widget.view.BaseButton) {
            setupButton((com.meituan.android.yoda.widget.view.BaseButton) button);
        }
    }

    /** The button's pressed (1) or released (2) look while the user holds it. */
    public void handleTouch(View button, int state) {
        button.setPressed(state == 1);
    }

    public void resetView() {
        hideLoading();
        if (boundButton != null) {
            boundButton.setPressed(false);
        }
    }

    /** Asks the server for the step's next prompt. */
    public void nextStep(HashMap<String, String> params, ResponseCallback callback) {
        loadPageInfo(params, callback);
    }

    /** Sends one recording to be verified. */
    public void uploadFile(File file) {
        showLoading();
        com.meituan.android.yoda.network.BaseNetworkManager.getInstance().uploadAudio(
                com.meituan.android.yoda.plugins.PluginManager.getInstance().getBaseUrl(false) + "/v2/ext_api/voice_verify?requestCode=" + requestCode,
                0, "POST", null, null, file, false, new HashMap<>(), new ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(String code, Object result) {
                        hideLoading();
                        if (verifyListener != null) {
                            verifyListener.onSuccess(requestCode, String.valueOf(result));
                        }
                    }

                    @Override
                    public void onError(String code, Error error) {
                        hideLoading();
                        if (verifyListener != null && !handleVerifyError(requestCode, error)) {
                            verifyListener.onError(requestCode, error);
                        }
                    }
                });
    }

    /** True when the error is handed on by this page (the step may be tried again). */
    public boolean handleVerifyError(String requestCode, Error error) {
        return handleError(requestCode, error, true);
    }
}
