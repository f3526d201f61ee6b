/*
 * Handles a tap on the startup splash ad and picks a route from the ad's link type and URL. An
 * "app" link whose URL begins with the scheme of the app channel is opened inside this app after
 * the splash is cleared and finished, and then the view is closed. An "other" http or https link
 * is handed to an outside browser, and the process then exits. Each block first asks PatchProxy
 * whether a redirect supports it; if one does, the call is dispatched there and the local code is
 * skipped.
 */
package com.meituan.retail.android.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.view.View;

import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

/**
 * Captures the ad view, the clicked item, and its link type and URL when the listener is built, so
 * onClick acts on the values of that moment.
 */
public final class AdClickListener implements View.OnClickListener {
    public final SplashItem item;
    public final String type;
    public final String url;
    public final StartupAdView adView;

    public AdClickListener(StartupAdView startupAdView, SplashItem splashItem, String type, String url) {
        this.adView = startupAdView;
        this.item = splashItem;
        this.type = type;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        StartupAdView startupAdView = this.adView;
        SplashItem splashItem = this.item;
        String type = this.type;
        String url = this.url;
        ChangeQuickRedirect changeQuickRedirect = StartupAdView.changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{splashItem, type, url, view}, startupAdView, changeQuickRedirect, 535270)) {
            PatchProxy.accessDispatch(new Object[]{splashItem, type, url, view}, startupAdView, changeQuickRedirect, 535270);
            return;
        }
        LogUtils3.logInfo("retail_splash", "onClick splash");
        // Runs for every click the redirect does not take, before the link type is checked, so
        // even a link that matches neither route records the splash as last played.
        SplashManager.getInstance().recordLastPlayedSplash();
        long splashId = splashItem.id;
        if ("app".equals(type) && url.startsWith(Uri.parse(AppInitManager.getInstance().getChannel()).getScheme())) {
            // The click is reported before the patch check below, so it is counted even when a
            // redirect handles the navigation.
            SplashReporter.reportClick(splashItem, SplashManager.getInstance().getPositionName());
            ArrayList<Long> poiIds = splashItem.getPoiIds();
            if (PatchProxy.isSupport(new Object[]{url, poiIds}, startupAdView, StartupAdView.changeQuickRedirect, 2139055)) {
                PatchProxy.accessDispatch(new Object[]{url, poiIds}, startupAdView, StartupAdView.changeQuickRedirect, 2139055);
            } else {
                // Logs the view's own current splashItem rather than the captured item, and writes
                // -1 when that field is null.
                LogUtils3.logInfo("retail_splash", "[ANCHOR_TRACE] stage=splash_close splashId=" + (startupAdView.splashItem != null ? startupAdView.splashItem.id : -1L) + " reason=jump_target");
                // The splash effects are cleared and finish 0 is published before navigating.
                // realClose(1) below runs even when no navigation happened.
                startupAdView.clearEffect();
                SplashManager.getInstance().publishSplashFinish(0);
                if (PatchProxy.isSupport(new Object[]{url, poiIds}, startupAdView, StartupAdView.changeQuickRedirect, 15573694)) {
                    PatchProxy.accessDispatch(new Object[]{url, poiIds}, startupAdView, StartupAdView.changeQuickRedirect, 15573694);
                } else {
                    Uri uri = Uri.parse(url);
                    if (uri == null) {
                        LogUtils3.logInfo("retail_splash", "uri invalid: " + url);
                    } else if (startupAdView.activityRef != null) {
                        Activity activity = startupAdView.activityRef.get();
                        if (activity != null) {
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.setData(uri);
                            // Binding the intent to this app's package keeps the link from
                            // resolving to another app; poi_ids is attached only when the list has
                            // entries.
                            intent.setPackage(startupAdView.getContext().getPackageName());
                            intent.putExtra("to_target_from", "splash");
                            if (!CollectionUtils.isEmpty(poiIds)) {
                                intent.putExtra("poi_ids", poiIds);
                            }
                            activity.startActivity(intent);
                        }
                    }
                }
                startupAdView.realClose(1);
            }
        } else if ("other".equals(type) && (url.startsWith("https://") || url.startsWith("http://"))) {
            if (PatchProxy.isSupport(new Object[]{url}, startupAdView, StartupAdView.changeQuickRedirect, 7200571)) {
                PatchProxy.accessDispatch(new Object[]{url}, startupAdView, StartupAdView.changeQuickRedirect, 7200571);
            } else {
                LogUtils3.logInfo("retail_splash", "[ANCHOR_TRACE] stage=splash_close splashId=" + (startupAdView.splashItem != null ? startupAdView.splashItem.id : -1L) + " reason=open_browser");
                SplashManager.getInstance().unsubscribeMscPositionListener();
                Intent browserIntent = new Intent();
                browserIntent.setAction("android.intent.action.VIEW");
                Uri browserUri = Uri.parse(url);
                browserIntent.setData(browserUri);
                // Hand the link to an external browser and end the app process
                if (browserIntent.resolveActivity(startupAdView.getContext().getPackageManager()) != null) {
                    startupAdView.getContext().startActivity(browserIntent);
                    SplashReporter.reportClick(splashItem, SplashManager.getInstance().getPositionName());
                    Process.killProcess(Process.myPid());
                }
            }
            // Runs after the browser branch and after a redirected dispatch; when a browser was
            // started, the process has already been killed, so each path reports the click once.
            SplashReporter.reportClick(splashItem, SplashManager.getInstance().getPositionName());
        }
    }
}
