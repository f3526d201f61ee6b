package com.meituan.passport.service;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.callback.ErrorHandler;
import com.meituan.passport.callback.ResultCallback;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.request.BaseRequestParams;
import com.meituan.passport.utils.PassportApi;
import com.meituan.passport.utils.ToastUtils2;

import java.lang.ref.WeakReference;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * One passport request of the older screens, made by ServiceManager for its type: execute sends
 * the params (as they are then), the answer goes to the callback, and a server error goes to the
 * error handler, whose false answer shows the error's message on the page.
 */
public class NetworkRequest<P extends BaseRequestParams, R> {
    private final NetWorkServiceType type;
    private WeakReference<FragmentActivity> activityRef;
    private P params;
    private ResultCallback<R> callback;
    private ErrorHandler errorHandler;

    public NetworkRequest(NetWorkServiceType type) {
        this.type = type;
    }

    public void setActivity(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void setParams(P params) {
        this.params = params;
    }

    public void setCallback(ResultCallback<R> callback) {
        this.callback = callback;
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    @SuppressWarnings("unchecked")
    public void execute() {
        Map<String, Object> map = params == null ? null : params.buildMap();
        if (map == null) {
            return;
        }
        Observable<R> call = type == NetWorkServiceType.TYPE_BIND_PHONE
                ? PassportApi.getService().bindPhone(map)
                : type == NetWorkServiceType.TYPE_MODIFY_PASSWORD
                ? PassportApi.getService().modifyPassword(map)
                : type == NetWorkServiceType.TYPE_SEND_SMS_CODE
                ? PassportApi.getService().sendSmsCode(map)
                : PassportApi.getService().sendBindSmsCode(map);
        call.observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            if (callback != null) {
                callback.onSuccess(result);
            }
        }, this::onFailure);
    }

    /** The name SettingPasswordActivity sends the request by: the same as execute. */
    public void start() {
        execute();
    }

    private void onFailure(Throwable throwable) {
        ApiException error = throwable instanceof ApiException ? (ApiException) throwable
                : new ApiException(throwable.getMessage(), -1, "network");
        if (errorHandler != null && errorHandler.onError(error, false)) {
            return;
        }
        FragmentActivity activity = activityRef == null ? null : activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            ToastUtils2.createToast(activity, error.getMessage()).show();
        }
    }
}
