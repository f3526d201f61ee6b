/*
 * Tracks one H5 page's lifecycle for blank-screen monitoring and page-shown reporting. Each
 * onResume evicts the page from BlankScreenMonitor, re-registers a BlankScreenBroadcastReceiver
 * when remote config enables monitoring, and schedules a flag to be set 2 s later. The receiver's
 * listeners set blankScreenDetected and reported. onDestroy unregisters the receiver, removes the
 * page from BlankScreenMonitor, reports the page as shown when it stayed open 2 s without a blank
 * screen, then clears the blank record for blank-disabled pages. The three flags are only ever set
 * to true, never reset.
 */
package com.meituan.retail.c.android.init.webpage;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.meituan.retail.common.android.app.config.RemoteConfig2;
import com.meituan.retail.common.android.utils.NetworkUtils;
import com.meituan.retail.android.web.BlankScreenBroadcastReceiver;
import com.meituan.retail.android.web.WebReporter;
import com.meituan.retail.elephant.init.ContainerHandler;
import com.meituan.retail.elephant.web.utils.monitor.BlankScreenMonitor;
import com.meituan.retail.elephant.web.utils.monitor.WebViewUrlUtils;

public final class WebPageMonitor implements ContainerHandler {

    public String url;
    public Context context;
    /**
     * Set on the main thread 2000 ms after a resume and read at destroy.
     */
    public boolean openedTwoSeconds = false;
    public boolean blankScreenDetected = false;
    public boolean reported = false;

    public BlankScreenBroadcastReceiver blankScreenReceiver;

    public WebPageMonitor(@NonNull String url, @NonNull Context context) {
        this.url = url;
        this.context = context;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static void markReported(WebPageMonitor monitor) {
        monitor.reported = true;
    }

    public static void markBlankDetected(WebPageMonitor monitor) {
        monitor.blankScreenDetected = true;
    }

    public static void markOpenedTwoSeconds(WebPageMonitor monitor) {
        monitor.openedTwoSeconds = true;
        WebViewUrlUtils.logLoad("page open 2s");
    }

    @Override
    public final void onResume() {
        // H5 开启的时候检查一下远端配置
        evictBlankMonitor();
        setWebBlankScreenEnabled();
        delayRecordPageExist(this);
    }

    @Override
    public final void onDestroy() {
        // Stays null when remote config never enabled monitoring during a resume, so there is
        // nothing to unregister.
        if (blankScreenReceiver != null) {
            context.unregisterReceiver(blankScreenReceiver);
        }
        // 空白屏检测
        removeBlankMonitor();
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void evictBlankMonitor() {
        BlankScreenMonitor.getInstance().evictPage(url);
    }

    private void setWebBlankScreenEnabled() {

        if (RemoteConfig2.getInstance().isBlankscreenMonitorEnabled()) {
            // The second listener sets reported, which checkBlankDisabledPageBlank reads at
            // destroy.
            if (blankScreenReceiver != null) {
                // Without this, resuming again would register a second receiver for the same
                // actions.
                context.unregisterReceiver(blankScreenReceiver);
            }
            blankScreenReceiver = new BlankScreenBroadcastReceiver(url, new BlankScreenListenerImpl(this), new BlankScreenBroadcastReceiver.BlankScreenListener() {
                @Override
                public void onBlankScreenEvent() {
                    WebPageMonitor.markReported(WebPageMonitor.this);
                }
            });
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.meituan.retail.v.MCWebBlankScreenMonitor");
            filter.addAction("com.meituan.retail.v.MCWebBlankScreenMonitor.began");

            context.registerReceiver(blankScreenReceiver, filter);
        }
    }

    private void removeBlankMonitor() {
        // 空白屏检测
        BlankScreenMonitor.getInstance().removePage(url);
        // For example, if the page is destroyed 1.5 s after its only resume, openedTwoSeconds is
        // still false and nothing is reported. After 3 s with no blank event, the page is reported
        // with the current network type.
        if (openedTwoSeconds && !blankScreenDetected) {
            WebReporter.reportPageShown(url, NetworkUtils.getNetworkType(context));
        }
        checkBlankDisabledPageBlank();
    }

    private void delayRecordPageExist(final WebPageMonitor owner) {
        // A fresh main-looper Handler is used per call and the runnable is not kept, so every
        // resume schedules its own update.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                WebPageMonitor.markOpenedTwoSeconds(owner);
            }
        }, 2000);
    }

    /**
     * 页面在远端配置中屏蔽了空白屏检测，但已检测到白屏且尚未上报时的兜底处理
     */
    private void checkBlankDisabledPageBlank() {
        BlankScreenMonitor blankScreenMonitor = BlankScreenMonitor.getInstance();
        // All four conditions are needed; a blank page that the second listener already reported
        // keeps its record.
        if (blankScreenMonitor.isBlankDisabled(url) &&
                openedTwoSeconds && blankScreenDetected && !reported) {
            blankScreenMonitor.clearBlankRecord(url);
        }
    }
}
