/*
 * TestContainer is both the container MsiBridge is built with and the callback for its own
 * requests. call fills an ApiRequest with scope, name and args, sets this object as the callback
 * and invokes the bridge, and the answer lands in result, or in errorMsg and error. As an
 * ActivityContext it hands out the wrapped activity as both activity and context, and it always
 * reports the RESUMED lifecycle state. The dispatcher, file provider, container info, page context
 * and global event transfer getters return null, so APIs that need them can't be served here.
 */
package com.meituan.msi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import com.google.gson.JsonObject;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.GlobalEventTransfer;
import com.meituan.msi.api.IError;
import com.meituan.msi.bean.ApiCallback;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.context.ActivityContext;
import com.meituan.msi.context.ActivityResultCallback;
import com.meituan.msi.context.PageContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.provider.PathProvider;

/** A container around one activity, as the tests' host calls MSI: it sends requests and keeps the answer. */
public class TestContainer implements MsiBridge.ContainerContext, ActivityContext, ApiCallback {
    public final Activity activity;
    /**
     * The bridge is built with this during field initialisation, before the constructor body sets
     * activity; by the time call runs, activity is set.
     */
    public final MsiBridge bridge = new MsiBridge(this);
    public Object result;
    public String errorMsg;
    public IError error;

    public TestContainer(Activity activity) {
        this.activity = activity;
    }

    /** Sends scope/name with the given JSON arguments through the bridge. */
    public TestContainer call(String scope, String name, JsonObject args) {
        ApiRequest<Object> request = new ApiRequest<>();
        request.scope = scope;
        request.name = name;
        request.args = args;
        request.setApiCallback(this);
        bridge.invoke(request);
        // Returns this so a test can chain the call and then read result, errorMsg or error.
        return this;
    }

    @Override
    public void onSuccess(Object result) {
        this.result = result;
    }

    /**
     * The int code is dropped; only the message and the IError are kept.
     */
    @Override
    public void onError(int errorCode, String errorMsg, IError error) {
        this.errorMsg = errorMsg;
        this.error = error;
    }

    @Override
    public void onError(String errorMsg, IError error) {
        // Delegates with 0 as the code, which the three-argument version ignores.
        onError(0, errorMsg, error);
    }

    @Override
    public ActivityContext getActivityContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public Lifecycle.State getLifecycleState() {
        // Always RESUMED, so lifecycle checks see the resumed state.
        return Lifecycle.State.RESUMED;
    }

    @Override
    public void startActivityForResult(int requestCode, Intent data, ActivityResultCallback callback) {
        // The arguments go in the order Activity expects, data then requestCode; the callback is
        // not stored.
        activity.startActivityForResult(data, requestCode);
    }

    @Override
    public EventDispatcher getEventDispatcher() {
        return null;
    }

    @Override
    public PathProvider getFileProvider() {
        return null;
    }

    @Override
    public ContainerInfo getContainerInfo() {
        return null;
    }

    @Override
    public PageContext getPageContext() {
        return null;
    }

    /**
     * The transfer is dropped, and getGlobalEventTransfer below returns null.
     */
    @Override
    public void setGlobalEventTransfer(GlobalEventTransfer transfer) {
    }

    @Override
    public GlobalEventTransfer getGlobalEventTransfer() {
        return null;
    }
}
