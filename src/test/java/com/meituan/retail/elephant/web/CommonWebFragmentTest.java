/*
 * Adds CommonWebFragment to a bare FragmentActivity with URL in its arguments and checks two
 * reporting paths. In the first, the WebView's chrome and view clients are called by hand with
 * console messages, a page start, an SSL error and a page finish. The failure and its collected
 * logs reach the test through EventDispatcher's listener only at finish. In the second,
 * blank-screen results are broadcast and one metric is expected through a replacement EventHub,
 * which setUp installs and tearDown swaps back along with the config.
 */
package com.meituan.retail.elephant.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.retail.android.monitor.EventDispatcher;
import com.meituan.retail.android.monitor.EventHub;
import com.meituan.retail.android.monitor.beans.LogBundle;
import com.meituan.retail.android.monitor.beans.MetricSet;
import com.meituan.retail.common.android.app.config.RemoteConfig2;
import com.meituan.retail.core.android.app.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The common web page (CommonWebFragment) in its host: its page listeners report a failed load
 * with the page's logs, and with the blank-screen check on, its receiver reports the page
 * script's results for this page only.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebFragmentTest {
    private static final String URL = "https://m.shop.example/web/page?id=7";

    private final List<LogBundle> failures = new ArrayList<>();
    private final List<MetricSet> metrics = new ArrayList<>();
    private EventHub hub;

    @Before
    public void setUp() throws Exception {
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication(), "main");
        RemoteConfig2.getInstance().setConfig(new JSONObject().put("blankscreen_monitor_enable", true), null);
        EventDispatcher.setListener(failures::add);
        hub = EventHub.instance;
        // Additions and the final read both lock the list, since the test polls it with sleeps
        // while the metric arrives asynchronously.
        EventHub.instance = new EventHub(metricSet -> {
            synchronized (metrics) {
                metrics.add(metricSet);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        RemoteConfig2.getInstance().setConfig(new JSONObject().put("blankscreen_monitor_enable", false), null);
        EventDispatcher.setListener(null);
        EventHub.instance = hub;
        AppConfig.getInstance().init(null, null);
    }

    private static CommonWebFragment open(FragmentActivity activity) {
        Bundle arguments = new Bundle();
        arguments.putString("url", URL);
        arguments.putString("extra_url", URL);
        CommonWebFragment fragment = new CommonWebFragment();
        fragment.setArguments(arguments);
        // commitNow adds the fragment synchronously, so its WebView exists and has loaded URL by
        // the time open returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void aLoadWithAnErrorIsReportedAsAFailureWithThePagesLogs() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonWebFragment fragment = open(activity);
        WebView webView = CommonWebFragment.getBridge(fragment).getWebView();
        assertNotNull(webView);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("boom", "page.js", 12, ConsoleMessage.MessageLevel.ERROR));
        shadowOf(webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage("fine", "page.js", 13, ConsoleMessage.MessageLevel.LOG));
        shadowOf(webView).getWebViewClient().onPageStarted(webView, URL, null);
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler(),
                new SslError(SslError.SSL_UNTRUSTED, (android.net.http.SslCertificate) null, URL));
        // Nothing is reported while the page is still loading, even after the SSL error; the
        // failure is sent once onPageFinished runs.
        assertTrue(failures.isEmpty());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);

        assertEquals(1, failures.size());
        LogBundle logs = failures.get(0);
        assertEquals("knb", logs.getBusiness());
        assertEquals("webview", logs.getModule());
        // Four entries are kept. The first is the ERROR console message, tagged with the
        // ConsoleMessage class, and the third is the SSL error, logged with code 3, the value of
        // SSL_UNTRUSTED.
        assertEquals(4, logs.getLogs().size());
        assertSame(ConsoleMessage.class, logs.getLogs().get(0).clazz);
        assertTrue(logs.getLogs().get(0).log.contains("boom"));
        assertTrue(logs.getLogs().get(2).log.startsWith("onReceivedSslError: ssl_error_3"));
    }

    @Test
    public void theBlankScreenReceiverReportsOnlyThisPagesResults() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        open(activity);

        // One result for another page and one with blank set for this page; only the second should
        // produce a metric.
        activity.sendBroadcast(new Intent("com.meituan.retail.v.MCWebBlankScreenMonitor")
                .putExtra("data", "{\"url\":\"https://m.shop.example/other\"}"));
        activity.sendBroadcast(new Intent("com.meituan.retail.v.MCWebBlankScreenMonitor")
                .putExtra("data", "{\"url\":\"" + URL + "\",\"blank\":1}"));
        shadowOf(Looper.getMainLooper()).idle();

        // Waits up to 150 times 20 ms, about 3 seconds, for the first metric, then sleeps 100 ms
        // more so that a second, unwanted metric would have time to arrive before the count is
        // asserted.
        for (int i = 0; i < 150 && metrics.isEmpty(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        synchronized (metrics) {
            assertEquals(1, metrics.size());
            assertEquals("MaicaiWebBlankScreen", metrics.get(0).getName());
        }
    }
}
