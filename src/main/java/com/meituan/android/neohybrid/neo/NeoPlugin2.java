/*
 * Base type for hybrid-page plugins. PluginManager.addPlugin gives each one a host, then calls the
 * lifecycle, page and loading hooks below, which do nothing unless a subclass overrides them.
 * Instances whose disabled flag is set are skipped.
 */
package com.meituan.android.neohybrid.neo;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.config.NeoConfig;

public abstract class NeoPlugin2 {

    /**
     * One handler bound to the main looper and shared by all plugins, so posted tasks run on the
     * UI thread.
     */
    public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public NeoCompatDelegate host;

    /**
     * Once true, PluginManager skips this plugin. Nothing in this class sets it back to false.
     */
    public boolean disabled;

    //插件的唯一标识，作为管理器中的键
    public abstract String getName();

    public final void disable() {
        this.disabled = true;
    }

    //在主线程执行
    public final void runOnMainThread(Runnable task){
        // On the main thread the task runs at once, before this returns. From any other thread it
        // is queued and runs later, so the caller cannot assume it has finished.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN_HANDLER.post(task);
        }
    }

    /**
     * This and getConfig return null while no host is set.
     */
    public final Activity getActivity2() {
        return host != null ? host.getActivity() : null;
    }

    public final NeoCompatDelegate getHost() {
        return host;
    }

    public final NeoConfig getConfig() {
        return host != null ? host.getNeoConfig() : null;
    }

    public void onCreate() {

    }

    public void onStart() {

    }

    public void onResume() {

    }

    public void onStop() {

    }

    public void onPause() {

    }

    public void onDestroy() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onBackPressed(){

    }

    public void onError() {}

    public void onContentViewAttached(View contentView) {

    }

    public void onPageLoaded(WebView webView, String url) {

    }

    public void onLoadingStatusChanged(WebLoadingStatus status) {

    }
}
