/*
 * Web fragment that wires monitoring and page hooks into the inherited b_3. In onCreate it
 * attaches console and page listeners to b_3, which record warnings, load errors and SSL errors
 * into one MonitorEvent. When a page finishes, that event is reported as a success or a failure.
 * It also adds configured domains into JsHandlerFactory's VALID_DOMAINS set and fetches a
 * WebPageDelegate. Each lifecycle step (create, view created, reset, destroy view, destroy) is
 * forwarded to the delegate together with b_3. When the config flag is on at creation, a broadcast
 * receiver for blank-screen checks is registered, and it is unregistered in onDestroy.
 */
package com.meituan.retail.elephant.web;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.dianping.titans.js.JsHandlerFactory;
import com.meituan.retail.android.monitor.Monitor;
import com.meituan.retail.android.monitor.beans.event.MonitorEvent;
import com.meituan.retail.c.android.app.config.AppConfig;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.elephant.init.WebPageDelegate;
import com.sankuai.meituan.android.knb.listener.q;
import com.sankuai.meituan.android.knb.p;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class CommonWebFragment extends com.sankuai.ehcore.a {
	static
	{
		com.meituan.android.paladin.PaladinEntry.record("b4393daddec2210361bb21f44d124911");
	}

	private WebPageDelegate pageInitializer;
	private MonitorEvent webMonitor;
	private BlankScreenBroadcastReceiver blankScreenReceiver;

	public CommonWebFragment() {
		// One MonitorEvent serves the whole fragment, so logs from every page load pile up in the
		// same event that each page-finished callback builds.
		webMonitor = new MonitorEvent("knb", "webview");

	}

	public static MonitorEvent getMonitor(CommonWebFragment fragment) {
		return fragment.webMonitor;
	}

	/**
	 * getBridge and getBridgeForPage both return the same b_3 field.
	 */
	public static p getBridge(CommonWebFragment fragment) {
		return fragment.b_3;
	}

	public static p getBridgeForPage(CommonWebFragment fragment) {
		return fragment.b_3;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.log("CommonWebFragment", "onCreate " + this, new Object[0]);
		super.onCreate(savedInstanceState);
		setupWebListeners();
		setupWhitelist();
		// The provider may return no delegate. Every forwarding call below checks for null, so the
		// fragment works without one.
		pageInitializer = WebConfig.getProvider().getPageDelegate();
		if (pageInitializer != null) {
			pageInitializer.onCreate(savedInstanceState, b_3);
		}
		registerBlankScreenReceiver();
	}

	private void registerBlankScreenReceiver() {
		// When the flag is off at creation, blankScreenReceiver stays null, and onDestroy then
		// skips unregistering it.
		if (!AppConfig.getInstance().isBlankScreenMonitorEnabled(false)) return;
		// getArguments() must be non-null here. The "extra_url" value is read once, so the
		// receiver keeps this starting URL even after the page navigates.
		blankScreenReceiver = new BlankScreenBroadcastReceiver((String) getArguments().get("extra_url"));
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.meituan.retail.v.MCWebBlankScreenMonitor");
		getActivity().registerReceiver(blankScreenReceiver, filter);
	}

	public static class BlankScreenBroadcastReceiver extends BroadcastReceiver {

		public String url;

		public BlankScreenBroadcastReceiver(String url) {
			this.url = url;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Null intents and other actions are ignored. The flag is checked again on each
			// broadcast, so turning it off stops handling even while the receiver is still
			// registered.
			if (null == intent) return;
			if (!TextUtils.equals(intent.getAction(), "com.meituan.retail.v.MCWebBlankScreenMonitor"))
				return;
			if (!AppConfig.getInstance().isBlankScreenMonitorEnabled(false)) return;
			BlankScreenMonitor.handle(intent, context, url);
		}
	}

	/**
	 * 设置web相关的listener
	 */
//  CHECKSTYLE:OFF
	public void setupWebListeners() {
		b_3.c(getArguments());
		b_3.a(new com.sankuai.meituan.android.knb.listener.p() {
			@Override
			public boolean a(ConsoleMessage consoleMessage) {
				if (null != consoleMessage && (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.WARNING
						|| consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR)) {
					getMonitor(CommonWebFragment.this).addError(ConsoleMessage.class,
							"message: " + consoleMessage.message() + " \n" +
									" level: " + consoleMessage.messageLevel().name() + ", line: " + consoleMessage.lineNumber());
				}
				return false;
			}

			@Override
			public boolean a(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				return false;
			}
		});
		b_3.a(new q() {

            // Set by either error callback and never cleared in this listener. Once any load or
            // SSL error has occurred, this and every later page-finished callback report failure.
            private boolean hasError = false;

            @Override
            public void a(String view, Bitmap favicon) {
                com.sankuai.ehcore.b.a(getActivity(), getBridge(CommonWebFragment.this));
                getMonitor(CommonWebFragment.this).addLog("onPageStarted: " + view);
                // 检测白屏
                if (AppConfig.getInstance().isBlankScreenMonitorEnabled(false))
					BlankScreenMonitor.start(getBridgeForPage(CommonWebFragment.this));
            }

            @Override
            public boolean b(String url) {
                return false;
            }

            @Override
            public void a(String view) {
                com.sankuai.ehcore.b.a(getActivity());
                getMonitor(CommonWebFragment.this).addLog("onPageFinished: result = " + hasError);
                // build() is called on the shared event, so the report carries every log added so
                // far, including those from earlier pages.
                if (hasError) {
                    Monitor.reportFailure(getMonitor(CommonWebFragment.this).build());
                } else {
                    Monitor.reportSuccess(getMonitor(CommonWebFragment.this).build());
                }
            }

            @Override
            public void a(int errorCode, String description, String failingUrl) {
                hasError = true;
                getMonitor(CommonWebFragment.this).addLog("onReceivedError: " + description + ", errorCode: " + errorCode + ", failingUrl: " + failingUrl);
            }

            @Override
            public void a(SslErrorHandler handler, SslError error) {
                hasError = true;
                // A null SslError is logged as "ssl_error_null". Otherwise the primary error code
                // and URL are logged, for example "ssl_error_3, url: <url>".
                if (error == null) {
                    getMonitor(CommonWebFragment.this).addLog("onReceivedSslError: " + "ssl_error_null");
                } else {
                    getMonitor(CommonWebFragment.this).addLog("onReceivedSslError: " + "ssl_error_" + error.getPrimaryError() + ", url: " + error.getUrl());
                }
            }

		});
	}
//  CHECKSTYLE:ON

	/**
	 * 增加网址白名单
	 */
// CHECKSTYLE:OFF
	public void setupWhitelist() {
		whitelistDomains();
	}
// CHECKSTYLE:ON

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (pageInitializer != null) {
			pageInitializer.onViewCreated(view, savedInstanceState, b_3);
		}
	}

	// CHECKSTYLE:OFF
	private void whitelistDomains() {
		List<String> whiteListDomains = WebConfig.getProvider().getWhiteListDomains();
		// With an empty domain list, nothing is added to JsHandlerFactory.
		if (CollectionUtils.isEmpty((Collection<?>) whiteListDomains)) {
			return;
		}

		// JsHandlerFactory keeps its allowed domains in a private static set
		try {
			// The field is static, so get(null) reads it without an instance. The added domains
			// stay in that set for every later user of JsHandlerFactory in the process. Any
			// reflection or addAll failure is only logged, so onCreate goes on.
			Field field = JsHandlerFactory.class.getDeclaredField("VALID_DOMAINS");
			field.setAccessible(true);
			Set<String> domains = (Set<String>) field.get(null);
			domains.addAll(whiteListDomains);
		} catch (Exception e) {
			LogUtils.logError("throwable", "", e);
		}
	}

	// CHECKSTYLE:ON

	@Override
	public void c() {
		// b_3.f() runs before the delegate is told about the reset.
		b_3.f();
		if (pageInitializer != null) {
			pageInitializer.onReset(b_3);
		}
	}

	@Override
	public void a(String ua) {
		super.a(ua);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (pageInitializer != null) {
			pageInitializer.onDestroyView(b_3);
		}
	}

	@Override
	public void onDestroy() {
		LogUtils.log("CommonWebFragment", "onDestroy " + this, new Object[0]);
		// Unregistering happens before super.onDestroy(), and only when registration happened in
		// onCreate.
		if (blankScreenReceiver != null)
			getActivity().unregisterReceiver(blankScreenReceiver);
		super.onDestroy();
		if (pageInitializer != null) {
			pageInitializer.onDestroy(b_3);
		}
	}

}
