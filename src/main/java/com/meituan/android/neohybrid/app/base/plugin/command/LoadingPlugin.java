/*
 * Shows a loading dialog while a container page starts and dismisses it on pause or error. On view
 * creation the page callback caches the container view and the dialog in the context's
 * ResourceCache under two fixed keys. It also sets the view's visibility and schedules a
 * LoadingTimeoutRunnable. The static dismiss and remove helpers read those same keys back, so they
 * act only after onViewCreated has run for that context. Showing a dialog sends a report event,
 * and so does dismissing one that is still showing.
 */
package com.meituan.android.neohybrid.app.base.plugin.command;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.meituan.android.neohybrid.app.base.service.ReportService;
import com.meituan.android.neohybrid.app.base.view.DefaultLoadingImpl;
import com.meituan.android.neohybrid.framework.NeoFramework;
import com.meituan.android.neohybrid.framework.container.ResourceCache;
import com.meituan.android.neohybrid.framework.context.MsiEventHandler;
import com.meituan.android.neohybrid.protocol.config.LoadingConfig;
import com.meituan.android.neohybrid.protocol.container.NeoContainer;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.lifecycle.EmptyPageLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.EmptyResultLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.LifecycleListener;
import com.meituan.android.neohybrid.protocol.lifecycle.PageLifecycle;
import com.meituan.android.neohybrid.protocol.lifecycle.ResultLifecycle;
import com.meituan.android.neohybrid.protocol.plugin.NeoPlugin;
import com.meituan.android.neohybrid.protocol.view.LoadingDialog;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

public class LoadingPlugin implements NeoPlugin {
    /**
     * Resolved once in the static block from the framework's service manager, so the framework
     * context must exist before this class is first used.
     */
    public static final ReportService reporter;
    /**
     * Cache keys shared by the page callback and the static helpers; changing one breaks the link
     * between storing and lookup.
     */
    public static final String dialogKey;
    public static final String viewKey;

    @Override
    public final LifecycleListener getLifecycle() {
        return null;
    }

    @Override
    public final ResultLifecycle getResultCallback() {
        // On a page error the dialog is dismissed and removeLoadingView runs for the view cached
        // by onViewCreated.
        return new EmptyResultLifecycle() {
            @Override
            public final void onError(MsiEventHandler msiEventHandler, int i, String s) {
                dismissLoadingDialog(LoadingPlugin.this, msiEventHandler.getNeoContext());
                removeLoadingView(LoadingPlugin.this, msiEventHandler.getNeoContext());
            }
        };
    }

    //监控自己的container
    /** The page callback that shows the container's loading state; it knows its plug-in. */
    public static class LoadingHandler extends EmptyPageLifecycle {
        public final LoadingPlugin plugin;

        public LoadingHandler(LoadingPlugin plugin) {
            this.plugin = plugin;
        }
    }

    @Override
    public final PageLifecycle getPageCallback() {
        return new LoadingHandler(this) {

            @Override
            public final void onViewCreated(NeoContext neoContext, View containerView) {
                NeoContainer container = neoContext.getNeoContainer();
                LoadingConfig loadingConfig = (LoadingConfig) (container.getNeoConfig().getPluginConfig("loading"));
                ((ResourceCache) neoContext.getContainerTag()).put(viewKey, containerView);
                showLoadingDialog(neoContext);

                // Component pages are made visible; other pages take the visibility value straight
                // from the loading config, so a config returning View.GONE keeps the container
                // hidden.
                if (container.getNeoConfig().getPageType().equals("component")) {
                    containerView.setVisibility(View.VISIBLE);
                } else {
                    containerView.setVisibility(loadingConfig.isLoadingContainerVisible());
                }

                LoadingTimeoutRunnable loadingTimeoutRunnable = new LoadingTimeoutRunnable(this, neoContext, loadingConfig, containerView, container);
                // Runs on the main thread after getLoadingDuration milliseconds.
                new Handler(Looper.getMainLooper()).postDelayed(loadingTimeoutRunnable, loadingConfig.getLoadingDuration());
            }

            private void showLoadingDialog(NeoContext neoContext) {
                NeoContainer neoContainer = neoContext.getNeoContainer();
                LoadingConfig loadingConfig = (LoadingConfig) (neoContainer.getNeoConfig().getPluginConfig("loading"));

                LoadingDialog loadingDialog;
                // The loading type selects a service-loader implementation; when none is
                // registered under it, DefaultLoadingImpl is used.
                List<LoadingDialog> list = ServiceLoaderHelper.createAll(LoadingDialog.class, loadingConfig.getLoadingType());
                if (list != null && list.size() > 0) {
                    loadingDialog = list.get(0);
                } else {
                    loadingDialog = new DefaultLoadingImpl();
                }

                loadingDialog.show(neoContext.getContext());
                ((ResourceCache) neoContext.getContainerTag()).put(dialogKey, loadingDialog);

                // The message is set only when the config marks loading as visible; otherwise
                // setMessage is not called.
                if (loadingConfig.isLoadingVisible()) {
                    loadingDialog.setMessage(loadingConfig.getLoadingText());
                }
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("message", "loading_show");
                reporter.reportLx(neoContext, "pay", null, "SC", "c_pay_neo", "b_pay_neo_common_sc", jsonObject, null);
            }

            @Override
            public final void onPause(NeoContext neoContext) {
                // Pausing the page dismisses the dialog through the same helper used on error.
                dismissLoadingDialog(LoadingPlugin.this, neoContext);
            }
        };
    }

    /**
     * Returns true when a cached LoadingDialog was found and removed from the cache, whether or
     * not it was still showing. Returns false, keeping any cache entry, when the context, activity
     * or cached dialog is missing or the activity is finishing or destroyed.
     */
    public static boolean dismissLoadingDialog(LoadingPlugin loadingPlugin, NeoContext neoContext) {
        if (neoContext != null && neoContext.getActivity() != null) {
            Activity activity = neoContext.getActivity();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                Object value = ((ResourceCache) neoContext.getContainerTag()).get(dialogKey);

                if (value instanceof LoadingDialog) {
                    LoadingDialog loadingDialog = (LoadingDialog) value;
                    // A dialog that is already hidden is only removed from the cache, with no
                    // dismiss call and no report.
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("message", "loading_dismiss");
                        reporter.reportLx(neoContext, "pay", null, "SC", "c_pay_neo", "b_pay_neo_common_sc", jsonObject, null);
                    }

                    ((ResourceCache) neoContext.getContainerTag()).remove(dialogKey);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Acts only while the activity is alive and a View is cached under viewKey; posting to the
     * view queues the SwitchRunnable on the UI thread to run after this call returns.
     */
    public static void removeLoadingView(LoadingPlugin loadingPlugin, NeoContext neoContext) {
        if (neoContext != null && neoContext.getActivity() != null) {
            Activity activity = neoContext.getActivity();
            if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                Object value = ((ResourceCache) neoContext.getContainerTag()).get(viewKey);
                if (value instanceof View) {
                    final View view = (View) value;
                    view.post(new SwitchRunnable(view, 0));
                }
            }
        }
    }

    static {
        reporter = NeoFramework.getNeoContext().getServiceManager().getReportService();
        dialogKey = "LoadingPlugin_loading_dialog";
        viewKey = "LoadingPlugin_view";
    }
}
