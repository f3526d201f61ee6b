package com.meituan.msi.api.toast;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

/**
 * showToast and hideToast show and take away a toast with the title; showLoading and hideLoading a
 * loading dialog with it on the calling page's activity. One toast and one loading dialog are kept
 * per container: a new one replaces the shown one.
 */
public class ToastApi implements IMsiApi {
    public Toast toast;
    public ProgressDialog loading;

    @MsiApiMethod(name = "showToast", request = ToastApiParam.class, onUiThread = true)
    public void showToast(ToastApiParam param, MsiContext context) {
        Activity activity = context.getActivity();
        if (activity == null) {
            context.onError("activity is null", ApiError.clientError(58999));
            return;
        }
        cancelToast();
        // Android shows a toast for its short (2 s) or long (3.5 s) time: a longer duration gets the long one.
        toast = Toast.makeText(activity, param.title, param.duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "hideToast", onUiThread = true)
    public void hideToast(MsiContext context) {
        cancelToast();
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "showLoading", request = LoadingApiParam.class, onUiThread = true)
    public void showLoading(LoadingApiParam param, MsiContext context) {
        Activity activity = context.getActivity();
        if (activity == null || activity.isFinishing()) {
            context.onError("activity is null", ApiError.clientError(58999));
            return;
        }
        dismissLoading();
        loading = new ProgressDialog(activity);
        loading.setMessage(param.title);
        // With mask, back doesn't take the dialog away either.
        loading.setCancelable(!param.mask);
        loading.setCanceledOnTouchOutside(false);
        loading.show();
        context.onSuccess(null);
    }

    @MsiApiMethod(name = "hideLoading", onUiThread = true)
    public void hideLoading(MsiContext context) {
        dismissLoading();
        context.onSuccess(null);
    }

    private void cancelToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    private void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }
}
