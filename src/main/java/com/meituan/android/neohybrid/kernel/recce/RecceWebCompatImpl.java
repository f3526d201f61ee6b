/*
 * Adapts a Recce root view to the container's WebCompat kernel interface. onCreate must run first:
 * it builds the launch URL from the page params, configures a RecceRootView with listeners that
 * forward size, bundle, finish and error events to the container and the KernelCallback, and
 * stores the view. Later calls such as createView, loadUrl, execute and the activity lifecycle
 * methods act on that stored view, and loadUrl is what starts the Recce application.
 */
package com.meituan.android.neohybrid.kernel.recce;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.neohybrid.protocol.callback.NeoCallbackResult;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.kernel.WebCompat;
import com.meituan.android.neohybrid.protocol.services.ReportService;
import com.meituan.android.neohybrid.protocol.utils.CollectionUtils;
import com.meituan.android.recce.RecceSizeListener;
import com.meituan.android.recce.context.RecceRootConfigBuilder;
import com.meituan.android.recce.events.EventResult;
import com.meituan.android.recce.events.ExecuteCallback;
import com.meituan.android.recce.exception.RecceExceptionHandler;
import com.meituan.android.recce.views.base.rn.root.RecceRootView;

import java.util.HashMap;

public class RecceWebCompatImpl implements WebCompat {

    /**
     * Set in onCreate; the listeners and finishPage use it to reach the container, the config and
     * the host activity.
     */
    private NeoContext neoContext;
    /**
     * May be null; each listener checks it first, so events arriving while it is unset are not
     * forwarded.
     */
    private com.meituan.android.neohybrid.protocol.kernel.KernelCallback kernelCallback;
    /**
     * Created at the end of onCreate; most methods dereference it without a check, so they require
     * onCreate to have run.
     */
    private RecceRootView rootView;

    /**
     * Destroys the container first, then finishes the host activity unless the page type is
     * "component", in which case the activity stays open.
     */
    private void finishPage() {
        neoContext.getContainer().onDestroy();
        if (!neoContext.getConfig().getParams().getPageType().equals("component")) {
            neoContext.getActivity().finish();
        }
    }

    /**
     * Returns the kernelName.
     *
     * @return String
     */
    @Override
    public final String getKernel() {
        return "recce";
    }

    @Override
    public void executeAsync(final String eventName, Object[] args, final com.meituan.android.neohybrid.protocol.callback.NeoCallback callback) {
        // Maps the asynchronous EventResult into a NeoCallbackResult: null gives 404 with an empty
        // data string, no error gives 200 with the data, and an error passes its code and
        // errorName along with any data.
        rootView.executeRustAsync(eventName, new ExecuteCallback() {
            @Override
            public void onResult(EventResult eventResult) {
                NeoCallbackResult result;
                if (eventResult == null) {
                    result = new NeoCallbackResult(
                            404, "recceEventResult is null", "");
                } else {
                    if (eventResult.getError() == null) {
                        result = new NeoCallbackResult(
                                200, "",
                                eventResult.getData());
                    } else {
                        result = new NeoCallbackResult(
                                eventResult.getError().code(),
                                eventResult.getError().errorName(),
                                eventResult.getData());
                    }
                }
                callback.onResult(result);
            }
        }, args);
    }

    @Override
    public final String execute(String eventName, Object[] args) {
        // Unlike executeAsync, this returns a single string: the raw data on success, or a JSON
        // object with only code and errorName otherwise, so error data is dropped; a null result
        // yields {"code":404,"errorName":"recceEventResult is null"}.
        EventResult eventResult = rootView.executeRust(eventName, args);
        if (eventResult == null) {
            JsonObject object = new JsonObject();
            object.addProperty("code", 404);
            object.addProperty("errorName", "recceEventResult is null");
            return object.toString();
        }
        if (eventResult.getError() == null) {
            return eventResult.getData();
        }
        JsonObject object = new JsonObject();
        object.addProperty("code", eventResult.getError().code());
        object.addProperty("errorName", eventResult.getError().errorName());
        return object.toString();
    }

    @Override
    public final void setKernelCallback(com.meituan.android.neohybrid.protocol.kernel.KernelCallback callback) {
        this.kernelCallback = callback;
    }

    @Override
    public final void onCreate(@NonNull final NeoContext neoContext, @Nullable Bundle savedInstanceState) {

        this.neoContext = neoContext;
        // lx_data starts from the page's reportParams JSON; a JsonSyntaxException leaves oldReport
        // null and the map then holds only container_id. container_id is put last, so it overrides
        // a same-named key from the params.
        HashMap<String, Object> report = new HashMap<>();

        HashMap<String, Object> oldReport = null;
        try {
            oldReport = com.meituan.android.neohybrid.protocol.utils.GsonProvider.getGson()
                    .fromJson(neoContext.getConfig().getParams().getReportParams(),
                            new TypeToken<HashMap<String, Object>>() {
                            }.getType());
        } catch (com.google.gson.JsonSyntaxException ignored) {
        }
        if (!CollectionUtils.isEmpty(oldReport)) {
            report.putAll(oldReport);
        }
        report.put("container_id", neoContext.getContainerInfo().getContainerId());

        // customData and bundleInfo are parsed as JSON objects from the page params; bundleInfo
        // may be null, which is handled below.
        JsonObject customData = com.meituan.android.neohybrid.protocol.utils.GsonProvider.getGson().fromJson(neoContext.getConfig().getParams().getBusinessParams(), JsonObject.class);
        JsonObject bundleInfo = com.meituan.android.neohybrid.protocol.utils.GsonProvider.getGson().fromJson(neoContext.getConfig().getParams().getBundleInfo(), JsonObject.class);
        JsonObject prepareData = neoContext.getKernelContext().getAppInfo().getCommonParams();
        // The extra counts only when it is a Boolean; a missing or differently typed value reads
        // as false and is sent as "0".
        boolean isSavedState = neoContext.getExtras().get("is_saved_state") instanceof Boolean ? (boolean) neoContext.getExtras().get("is_saved_state") : false;
        prepareData.addProperty("is_saved_state", isSavedState ? "1" : "0");
        prepareData.addProperty("is_preload", !neoContext.getConfig().getParams().isPreload() ? "0" : "1");

        // business_data is the common params, with the saved-state and preload flags added, merged
        // with the business params by JsonUtils.merge.
        String businessData = com.meituan.android.neohybrid.protocol.utils.GsonProvider.getGson().toJson(com.meituan.android.neohybrid.protocol.utils.JsonUtils.merge(prepareData, customData));
        // An empty string here means no bundle info, and the check below then skips the
        // bundle_info query parameter entirely.
        final String bundleInfoJson = null == bundleInfo ? "" : com.meituan.android.neohybrid.protocol.utils.GsonProvider.getGson().toJson(bundleInfo);
        // The page URL keeps its own query and gains business_data and lx_data, both
        // percent-encoded by Uri.Builder; page?a=1 becomes page?a=1&business_data=...&lx_data=....
        Uri.Builder builder = Uri.parse(neoContext.getConfig().getParams().getUrl())
                .buildUpon()
                .appendQueryParameter("business_data", businessData)
                .appendQueryParameter("lx_data", com.meituan.android.neohybrid.protocol.utils.GsonProvider.getGson().toJson(report));
        if (!TextUtils.isEmpty(bundleInfoJson)) {
            builder.appendQueryParameter("bundle_info", bundleInfoJson);
        }
        Uri uri = builder.build();
        // The root config uses container type "container" and carries preload, RTL, the Neo
        // package, the event listener, the exception handler and a provider that supplies the same
        // report map as lx_data.
        com.meituan.android.recce.context.RecceRootConfig contextSource = new RecceRootConfigBuilder(neoContext.getActivity(), uri.toString(), "container")
                .setPreload(neoContext.getConfig().getParams().isPreload())
                .setPackage(new com.meituan.android.neohybrid.kernel.recce.packages.NeoReccePackage(neoContext)) //设置插件配置
                .setRTLLocale(neoContext.getConfig().getParams().isRTLLocale())
                .setListener(new RecceSizeListener() {

                    // Makes the root view visible and forces a redraw and relayout once loading
                    // finishes.
                    private void refreshView() {
                        rootView.setVisibility(View.VISIBLE);
                        rootView.invalidate();
                        rootView.requestLayout();
                    }

                    @Override
                    public void onSizeChanged(int recceWidth, int recceHeight) {
                        // The container is told first, then a report event records the new width
                        // and height.
                        neoContext.getContainer().onContentSizeChanged(recceWidth, recceHeight);
                        JsonObject cehjObject = new JsonObject();
                        cehjObject.addProperty("message", "recce_content_view_size_change");
                        cehjObject.addProperty("recce_width", recceWidth);
                        cehjObject.addProperty("recce_height", recceHeight);
                        neoContext.getKernelContext().getServiceManager().getReportService().report(neoContext, "pay", null, "SC", "c_pay_neo", "b_pay_neo_common_sc", cehjObject, null);
                    }

                    @Override
                    public void onBundleLoaded(String version, String bundleName) {
                        ReportService reportService = neoContext.getKernelContext().getServiceManager().getReportService();
                        // Stores the bundle version and name as tags on this context in the report
                        // service before notifying the callback.
                        reportService.putTag(neoContext, "bundle_version", version);
                        reportService.putTag(neoContext, "bundle_name", bundleName);
                        if (null != kernelCallback) {
                            kernelCallback.onBundleLoaded();
                        }
                    }

                    @Override
                    public void onContentReady() {
                        if (null != kernelCallback) {
                            kernelCallback.onReady();
                        }
                    }

                    @Override
                    public void onFinish(String extraTag) {
                        if (null != kernelCallback) {
                            // A tag starting with "success" maps to 200; anything else, including
                            // null or empty, maps to 500, with null replaced by a readable
                            // message. "success_cache" gives 200, "timeout" gives 500.
                            if (TextUtils.isEmpty(extraTag) || !extraTag.startsWith("success")) {
                                if (extraTag == null) {
                                    extraTag = "extraTag is null";
                                }
                                kernelCallback.onFinish(500, extraTag);
                            } else {
                                kernelCallback.onFinish(200, extraTag);
                            }
                        }
                        // Runs even without a callback; refreshView is posted through the view's
                        // message queue rather than called directly.
                        rootView.post(this::refreshView);
                    }
                }).setExceptionHandler(
                        new RecceExceptionHandler() {
                            @Override
                            public void handleException(int status, String errorName, Throwable throwable) {
                                // Both handlers report the error first and close the page only for
                                // the "KernelCallClosePage" error name; handleNotifyError differs
                                // only in receiving a stack string instead of a Throwable, and
                                // neither uses it.
                                if (null != kernelCallback) {
                                    kernelCallback.onError(status, errorName);
                                }
                                if ("KernelCallClosePage".equals(errorName)) {
                                    finishPage();
                                }
                            }

                            @Override
                            public void handleNotifyError(int status, String errorName, String stack) {
                                if (null != kernelCallback) {
                                    kernelCallback.onError(status, errorName);
                                }
                                if ("KernelCallClosePage".equals(errorName)) {
                                    finishPage();
                                }
                            }
                        }
                ).setParamsProvider(() -> passThroughParams(report))
                .build();

        // Assigned only after the config is fully built; the listener callbacks read this field,
        // so they depend on it being set.
        rootView = new RecceRootView(contextSource);
    }

    // Params handed to Recce as they are
    private static HashMap passThroughParams(HashMap reportParams) {
        // Returns the very map passed in, the one also serialised into lx_data.
        return reportParams;
    }

    @Override
    public void onPageShow() {
        // Skipped when onCreate has not yet created the view.
        if (rootView != null) {
            rootView.onPageShow();
        }
    }

    @Override
    public final void loadUrl(String url) {
        // The url argument is ignored; the root view already holds the URL built in onCreate.
        rootView.startRecceApplication();
    }

    @Override
    public final void updateParams(Bundle params) {
    }

    /**
     * Returns the current view.
     *
     * @return View
     */
    @Override
    public final View getView() {
        return rootView;
    }

    /**
     * Notification that the host activity is paused.
     */
    @Override
    public final void onPause() {
        if (rootView != null) {
            // Pause and resume map to the view's disappear and appear, each skipped when no view
            // exists yet.
            rootView.disappear();
        }
    }

    /**
     * Notification that the host activity is started.
     */
    @Override
    public final void onStart() {
    }

    /**
     * Notification that the host activity is resumed.
     */
    @Override
    public final void onResume() {
        if (rootView != null) {
            rootView.appear();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go to the KNB helper together with the host activity, the same route
        // as activity results below.
        com.meituan.android.recce.common.bridge.knb.KnbActivityHelper.onRequestPermissionsResult(
                neoContext.getActivity(),
                requestCode,
                permissions,
                grantResults);
    }

    /**
     * Notification that the host activity is stopped.
     */
    @Override
    public final void onStop() {
    }

    /**
     * Notification that the host activity is destroyed.
     */
    @Override
    public final void onDestroy() {
        // Unmounts the Recce application; this object still keeps its reference to the view.
        rootView.unmountRecceApplication();
    }

    /**
     * Callback for back pressed. If the kernel consumes it, return true. Otherwise false.
     *
     * @return
     */
    @Override
    public final boolean onBackPressed() {
        return rootView.onBackPressed();
    }

    /**
     * Save any state that needs to be persisted.
     *
     * @param outState
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public final View createView(@NonNull LayoutInflater inflater, ViewGroup container) {
        // Returns the view built in onCreate; the inflater and parent are not used, so calling
        // this more than once hands out the same view.
        return rootView;
    }

    /**
     * Called on activity result.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.meituan.android.recce.common.bridge.knb.KnbActivityHelper.onActivityResult(
                neoContext.getActivity(),
                requestCode,
                resultCode,
                data);
    }

    /**
     * return kernel related userAgent
     */
    @Override
    public String getUserAgent() {
        // Comes from the SDK, not from this instance, so it does not depend on onCreate.
        return com.meituan.android.recce.RecceSdk.getUserAgent();
    }
}
