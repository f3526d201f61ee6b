/*
 * Callbacks a proxy presenter drives: loading indicator, failure with message and code, toasts and
 * warnings.
 */
package com.meituan.passport.login.fragment.presenter;

public interface ProxyView {
    void dismissLoading();

    void showLoading();

    void handleLoginFail(String message, int code);

    void showToast(int resID);

    void showWarning(String message);
}
