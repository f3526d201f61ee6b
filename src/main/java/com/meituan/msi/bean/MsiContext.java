package com.meituan.msi.bean;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.lifecycle.Lifecycle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.MsiBridge;
import com.meituan.msi.api.systeminfo.SystemInfoApi;
import com.meituan.msi.api.systeminfo.SystemInfoCallback;
import com.meituan.msi.api.systeminfo.SystemInfoMonitor;
import com.meituan.msi.api.ActivityResultHandler;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.GlobalEventTransfer;
import com.meituan.msi.api.IError;
import com.meituan.msi.context.ActivityContext;
import com.meituan.msi.context.ActivityResultCallback;
import com.meituan.msi.context.ContainerContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.context.MetricsHelper;
import com.meituan.msi.context.PermissionCallback;
import com.meituan.msi.context.SchemaContext;
import com.meituan.msi.context.PageContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.page.IPage;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;
import com.meituan.msi.provider.PathProvider;
import com.meituan.msi.provider.ProviderMarker;
import com.meituan.msi.provider.StorageProvider;
import com.meituan.msi.util.JsonUtils;

import java.util.Collections;

/**
 * Context of one API request: its arguments, its container (activity, events, files) and where
 * its result goes.
 */
public class MsiContext implements ApiResultCallback, IMsiContext {
    public final Object apiHandler;
    public ApiRequest request;
    public ApiCallback callback;
    /** The API instance serving the request; receives activity results when it handles them. */
    public Object apiInstance;
    public SystemInfoMonitor systemInfoMonitor;

    public MsiContext(Object apiHandler, ApiRequest request, ApiCallback callback) {
        this.apiHandler = apiHandler;
        this.request = request;
        this.callback = callback;
    }

    public ApiRequest getRequest() {
        return request;
    }

    /** The request's arguments as read for the API's parameter class, or null before they are read. */
    public JsonUtils.BodyResult bodyData() {
        return request == null ? null : request.bodyData();
    }

    public <T> void onSuccess(T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    @Deprecated
    public void onError(int errorCode, String errorMsg) {
        onError(errorCode, errorMsg, null);
    }

    public void onError(int errorCode, String errorMsg, IError error) {
        if (callback != null) {
            callback.onError(errorCode, errorMsg, error);
        }
    }

    /** A failure that also hands the page a body, such as the font API's load status. */
    public void onError(int errorCode, String errorMsg, Object data, IError error) {
        if (callback != null) {
            callback.onError(errorCode, errorMsg, data, error);
        }
    }

    /** A failure with only its message. */
    public void onError(String errorMsg) {
        onError(errorMsg, null);
    }

    public void onError(String errorMsg, IError error) {
        if (callback != null) {
            callback.onError(errorMsg, error);
        }
    }

    /** The user cancelled: reported to the caller as a failure with the given error. */
    public void onCancel(String errorMsg, IError error) {
        onError(errorMsg, error);
    }

    public void reportLegacyError(int errorCode, String errorMsg, IError error) {
        onError(errorCode, errorMsg, error);
    }

    public String getName() {
        return request == null ? null : request.getName();
    }

    public JsonElement getArgs() {
        return request == null ? null : request.getArgs();
    }

    public JsonObject getParams() {
        JsonElement args = getArgs();
        return args != null && args.isJsonObject() ? args.getAsJsonObject() : new JsonObject();
    }

    public JsonObject getInnerArgs() {
        JsonObject inner = request == null ? null : request.getInnerArgs();
        return inner != null ? inner : new JsonObject();
    }

    public JsonObject getUIArgs() {
        JsonObject ui = request == null ? null : request.getUIArgs();
        return ui != null ? ui : new JsonObject();
    }

    public MsiBridge.ContainerContext getContainerContext() {
        return request == null ? null : request.getContainerContext();
    }

    public ActivityContext getActivityContext() {
        MsiBridge.ContainerContext container = getContainerContext();
        return container == null ? null : container.getActivityContext();
    }

    public Activity getActivity() {
        ActivityContext activityContext = getActivityContext();
        return activityContext == null ? null : activityContext.getActivity();
    }

    public Lifecycle.State getLifecycleState() {
        ActivityContext activityContext = getActivityContext();
        return activityContext == null ? null : activityContext.getLifecycleState();
    }

    public String getPackageName() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getPackageName();
    }

    public PackageManager getPackageManager() {
        Activity activity = getActivity();
        return activity == null ? null : activity.getPackageManager();
    }

    /**
     * The result comes back to the API instance of this request when it is an
     * ActivityResultHandler.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode, new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (apiInstance instanceof ActivityResultHandler) {
                    ((ActivityResultHandler) apiInstance).onActivityResult(resultCode, data, MsiContext.this);
                }
            }
        });
    }

    public void startActivityForResult(Intent intent, ActivityResultCallback resultCallback) {
        startActivityForResult(intent, -1, resultCallback);
    }

    private void startActivityForResult(Intent intent, int requestCode, ActivityResultCallback resultCallback) {
        ActivityContext activityContext = getActivityContext();
        if (activityContext == null) {
            onError("activity is null", com.meituan.msi.api.ApiError.clientError(58999));
            return;
        }
        activityContext.startActivityForResult(requestCode, intent, resultCallback);
    }

    public EventDispatcher getEventDispatcher() {
        MsiBridge.ContainerContext container = getContainerContext();
        return container == null ? null : container.getEventDispatcher();
    }

    public EventDispatcher getMsiDispatcher() {
        return getEventDispatcher();
    }

    public void dispatchEvent(String event, Object data) {
        EventDispatcher dispatcher = getEventDispatcher();
        if (dispatcher != null) {
            dispatcher.dispatchEvent(event, data);
        }
    }

    public void dispatchEvent(String scope, String event, Object data) {
        EventDispatcher dispatcher = getEventDispatcher();
        if (dispatcher != null) {
            dispatcher.dispatchEvent(scope, event, data);
        }
    }

    /**
     * An event of a task (e.g. a recorder or a connection): the task id goes with it as inner
     * data, by which the container routes it to that task's listeners.
     */
    public void dispatchEvent(String event, Object data, String taskId) {
        dispatchEvent("default", event, data, taskId);
    }

    public void dispatchEvent(String scope, String event, Object data, String taskId) {
        EventDispatcher dispatcher = getEventDispatcher();
        if (dispatcher != null) {
            BroadcastEvent broadcastEvent = new BroadcastEvent(event, scope, data);
            broadcastEvent.setInnerData(Collections.singletonMap("taskId", taskId));
            dispatcher.dispatchEvent(broadcastEvent);
        }
    }

    public void publish(String event, Object data, String taskId) {
        dispatchEvent(event, data, taskId);
    }

    @Override
    public com.meituan.msi.provider.TempFileProvider getTempFileProvider() {
        return getFileProvider();
    }

    public PathProvider getFileProvider() {
        MsiBridge.ContainerContext container = getContainerContext();
        return container == null ? null : container.getFileProvider();
    }

    public ContainerInfo getContainerInfo() {
        MsiBridge.ContainerContext container = getContainerContext();
        ContainerInfo info = container == null ? null : container.getContainerInfo();
        return info != null ? info : new ContainerInfo();
    }

    /**
     * The monitor that tells this context's container of system info changes, made on the first
     * call, with SystemInfoApi as the source of its snapshots.
     */
    public SystemInfoMonitor getSystemInfoMonitor() {
        if (systemInfoMonitor == null) {
            SystemInfoMonitor monitor = new SystemInfoMonitor(getEventDispatcher(), getActivityContext(),
                    getContainerContext(), getSystemInfoWindow());
            SystemInfoApi source = new SystemInfoApi();
            monitor.setSnapshotListener(source);
            monitor.setChangeListener(source);
            monitor.registerListeners();
            systemInfoMonitor = monitor;
        }
        return systemInfoMonitor;
    }

    /** The container's own window when it measures one (else the activity's window counts). */
    public SystemInfoCallback getSystemInfoWindow() {
        MsiBridge.ContainerContext container = getContainerContext();
        return container instanceof SystemInfoCallback ? (SystemInfoCallback) container : null;
    }

    public String getContainerId() {
        return getContainerInfo().containerId;
    }

    /** The native call traces the front end's API reports are joined with. */
    public com.meituan.msi.metrics.MetricsTraceReporter getTraceReporter() {
        return com.meituan.msi.metrics.MsiMetrics.traceReporter;
    }

    public PageContext getPageContext() {
        MsiBridge.ContainerContext container = getContainerContext();
        return container == null ? null : container.getPageContext();
    }

    /** The top page of the request's container, null without a page context. */
    public IPage getTopPage() {
        PageContext pageContext = getPageContext();
        return pageContext == null ? null : pageContext.getTopPage();
    }

    /** The request's container page with that id, null without a page context or such a page. */
    public IPage getPageById(int pageId) {
        PageContext pageContext = getPageContext();
        return pageContext == null ? null : pageContext.getPage(pageId);
    }

    public GlobalEventTransfer getTransferGlobalEventToApi() {
        MsiBridge.ContainerContext container = getContainerContext();
        return container == null ? null : container.getGlobalEventTransfer();
    }

    /** Page of the request (ui args "pageId"), -1 when the request names none. */
    public int getPageId() {
        JsonObject ui = getUIArgs();
        return ui.has("pageId") ? ui.get("pageId").getAsInt() : -1;
    }

    /** View of the request (ui args "viewId"), -1 when the request names none. */
    public int getViewId() {
        JsonObject ui = getUIArgs();
        return ui.has("viewId") ? ui.get("viewId").getAsInt() : -1;
    }

    /** The native view shown under the request's page and view ids, null when none is. */
    public android.view.View findView() {
        return com.meituan.msi.view.MsiNativeViewApi.findView(getPageId(), getViewId());
    }

    /**
     * Asks the user for MSI permissions ("Locate.once"...) on the request's activity; the callback
     * hears the results once all have answered. Without an activity every permission is refused.
     */
    @Override
    public void requestPermissions(String[] permissions, String reason, final PermissionCallback callback) {
        Activity activity = getActivity();
        if (activity == null) {
            int[] refused = new int[permissions.length];
            java.util.Arrays.fill(refused, -1);
            callback.onRequestPermissionsResult(reason, permissions, refused, "activity is null");
            return;
        }
        new MsiPermissionGuard().requestPermissions(activity, permissions, reason,
                (tag, asked, grantResults, message) -> callback.onRequestPermissionsResult(tag, asked, grantResults, message));
    }

    /** The container's file provider when it also tells path types apart, else null. */
    @Override
    public ProviderMarker getPathTypeProvider() {
        PathProvider provider = getFileProvider();
        return provider instanceof ProviderMarker ? (ProviderMarker) provider : null;
    }

    /** The container's preferences when it keeps its own, else null. */
    @Override
    public StorageProvider getSharedPreferencesProvider() {
        MsiBridge.ContainerContext container = getContainerContext();
        return container instanceof StorageProvider ? (StorageProvider) container : null;
    }

    /** No container of this build keeps a navigation helper. */
    @Override
    public MetricsHelper getNavActivity() {
        return null;
    }

    @Override
    public ContainerContext getContainerInfoContext() {
        MsiBridge.ContainerContext container = getContainerContext();
        return container instanceof ContainerContext ? (ContainerContext) container : null;
    }

    @Override
    public SchemaContext getSchemaContext() {
        MsiBridge.ContainerContext container = getContainerContext();
        return container instanceof SchemaContext ? (SchemaContext) container : null;
    }
}
