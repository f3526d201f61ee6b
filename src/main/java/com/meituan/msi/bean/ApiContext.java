package com.meituan.msi.bean;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.meituan.msc.modules.api.msi.env.MSCPageAdapter;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.IError;
import com.meituan.msi.api.LegacyError;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.page.IPage;
import com.meituan.msi.provider.PathProvider;

/**
 * MSI api执行时所使用的上下文
 */
public final class ApiContext {

    /**
     * Both fields are public and can be reassigned; getApiRequest returns this field, not the
     * context's current request.
     */
    public MsiContext context;
    public ApiRequest request;

    /** Where a request came from: the page that referred it. */
    public static final class ReferInfo {
        public final String refer;

        public ReferInfo(String refer) {
            this.refer = refer;
        }
    }

    public ApiContext(@NonNull MsiContext msiContext) {
        if (msiContext == null) {
            throw new IllegalArgumentException("msiContext is null");
        }
        this.context = msiContext;
        // Takes the request reference once, at construction; a later change to context.request is
        // not seen through this object.
        this.request = context.request;
    }

    /**
     * 获取 MSI 事件分发器
     *
     * @return 事件分发器
     */
    @NonNull
    public final EventDispatcher getEventDispatcher() {
        return context.getEventDispatcher();
    }

    /**
     * 获取当前页面的id
     *
     * @return 当前页面的id
     */
    public final String getPageId() {
        // 强转后可以访问
        IPage topPage = context.getTopPage();
        if (topPage != null) {
            // The top page must be an MSCPageAdapter; any other IPage makes this cast throw
            // ClassCastException. Returns null when there is no top page.
            return ((MSCPageAdapter) topPage).getPageId();
        }
        return null;
    }

    /**
     * 获取path的provider
     */
    public final PathProvider getFileProvider() {
        return context.getFileProvider();
    }

    /**
     * @return 当前的Activity
     */
    public final Activity getActivity() {
        return context.getActivity();
    }

    /**
     * 启动新的Activity，并回调结果
     *
     * @param intent      需要启动的Activity
     * @param requestCode 请求码
     */
    public final void startActivityForResult(Intent intent, int requestCode) {
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取API执行的请求参数
     *
     * @return 调用时请求的参数
     */
    public final ApiRequest getApiRequest() {
        return request;
    }

    /**
     * 获取内部参数数据，其中包括和业务无关的容器透传参数
     *
     * @return 内部参数数据
     */
    public final JsonObject getInnerArgs() {
        return context.getInnerArgs();
    }

    /**
     * 接口返回成功数据
     *
     * @param response 响应数据
     * @param <T>      响应类型
     */
    public final <T> void succeed(T response) {
        context.onSuccess(response);
    }

    /**
     * 调用失败
     */
    @Deprecated
    public final void fail(int errorCode, String errorMessage) {
        // Passes null error data, and so gets the same check on codes below 500.
        reportDeprecatedError(errorCode, errorMessage, null);
    }

    /**
     * 返回调用失败结果，建议自己封装错误码
     *
     * @param errorCode 错误码
     * @param message   错误信息
     */
    @Deprecated
    public final void reportDeprecatedError(int errorCode, String message, LegacyError data) {
        // In debug builds a code below 500 throws instead of reporting, for example 400. In
        // release builds every code goes to onError unchanged.
        if (errorCode < 500 && MsiEnvironment.isDebug()) {
            throw new IllegalArgumentException("errorCode < 500, code: " + errorCode + ", msg: " + message);
        }
        context.onError(errorCode, message, data);
    }

    /**
     * 返回调用失败结果，建议自己封装错误码
     *
     * @param errorCode 错误码
     * @param message   错误信息
     */
    public final void reportError(int errorCode, String message, IError data) {
        // Same below-500 check as the deprecated variants, but takes any IError as error data.
        if (errorCode < 500 && MsiEnvironment.isDebug()) {
            throw new IllegalArgumentException("errorCode < 500, code: " + errorCode + ", msg: " + message);
        }
        context.onError(errorCode, message, data);
    }

    /**
     * 返回调用失败结果
     *
     * @param errorCode ApiError 错误码
     * @param errorMsg  ApiError 错误信息
     */
    @Deprecated
    public final void reportLegacyError(int errorCode, String errorMsg, ApiError data) {
        if (errorCode < 500 && MsiEnvironment.isDebug()) {
            throw new IllegalArgumentException("errorCode < 500, code: " + errorCode + ", msg: " + errorMsg);
        }
        context.onError(errorCode, errorMsg, data);
    }

    @NonNull
    public final ContainerInfo getContainerInfo() {
        return context.getContainerInfo();
    }
    /**
     * MSI分发事件
     * @param message 事件数据
     */
    public final void dispatchBlueEvent(Object message) {
        // Scope and event name match the kBlueMSIEvent callback declared in IBaseBizAdaptor under
        // the "blue" scope.
        context.dispatchEvent("blue", "kBlueMSIEvent", message);
    }



    /** Reports the failure to the caller as it is (no code check, unlike reportError). */
    public final void onError(int errorCode, String errorMsg, IError error) {
        context.onError(errorCode, errorMsg, error);
    }

    /** A failure that also hands the page a body, such as a payment's error result. */
    public final void onError(int errorCode, String errorMsg, Object data, IError error) {
        context.onError(errorCode, errorMsg, data, error);
    }

    public final MsiContext getMsiContext() {
        return context;
    }

    /** The request's source (the calling container's name for it), or null. */
    public final String getSource() {
        return request == null ? null : request.getSource();
    }

    /** The page that made the call (the request's referrer), which an intent processor may route to. */
    public final String getTarget() {
        return request == null ? null : request.getReferrer();
    }

    /** The calling container's app: its id, name and bundle. */
    public final ContainerInfo getAppInfo() {
        return context.getContainerInfo();
    }

    /** The request's referrer, null when it names none. */
    public final ReferInfo getReferInfo() {
        return request == null || request.getReferrer() == null ? null : new ReferInfo(request.getReferrer());
    }

    /** The url of the calling page (ui args "url"), null when the request names none. */
    public final String getUrl() {
        com.google.gson.JsonElement url = context.getUIArgs().get("url");
        return url == null || url.isJsonNull() ? null : url.getAsString();
    }
}
