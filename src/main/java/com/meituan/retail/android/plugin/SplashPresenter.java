/*
 * Drives the startup ad screen of an activity. shouldShowSplash decides whether the screen
 * appears. showSplash inflates the ad view from a ViewStub, hides the navigation bar and hands the
 * view a finish callback. That callback restores the saved system UI flags, marks the state
 * finished and runs the registered finish listeners. Launch reporting is held off from showSplash
 * until finishWithStatus, and reset puts every field back to its starting value.
 */
package com.meituan.retail.android.plugin;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;

import com.meituan.retail.android.splash.SplashFinishListener;
import com.meituan.retail.android.splash.SplashManager;
import com.meituan.retail.android.splash.SplashMarker;
import com.meituan.retail.android.splash.SplashUtils;
import com.meituan.retail.android.splash.StartupAdView;
import com.meituan.retail.common.android.utils.DevReflexUtils;
import com.meituan.retail.common.android.utils.LaunchMonitor;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.CopyOnWriteArrayList;

public final class SplashPresenter implements PluginProvider {

	public static ChangeQuickRedirect changeQuickRedirect;

	/**
	 * Values kept in state: 0 before showing or after reset, 1 while the ad view is displayed, and
	 * 2 after finishWithStatus; getState returns the raw int.
	 */
	private static final int STATE_INITTED = 0;

	private static final int STATE_SHOWING = 1;

	private static final int STATE_FINISHED = 2;

	/**
	 * Navigation flags read by setImmersive before it changes them; -1 means none were saved, and
	 * then finishAndNotify leaves the window's flags alone.
	 */
	public int previousUiVisibility;

	/**
	 * This is a copy-on-write list, so a listener may add or remove listeners inside onFinish
	 * without disturbing the loop in finishAndNotify, which walks a snapshot.
	 */
	public CopyOnWriteArrayList finishListeners;

	public StartupAdView startupAdView;

	public SplashMarker listener;

	public int state;

	public ViewStub splashViewStub;

	public SplashPresenter() {
		// Each method first asks PatchProxy.isSupport with its own id; when that holds, the call
		// is handed to accessDispatch and the body below is skipped.
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 7922518)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 7922518);
			return;
		}
		this.state = 0;
		this.previousUiVisibility = -1;
		this.finishListeners = new CopyOnWriteArrayList<>();
	}

	/**
	 * 供开屏结束回调调用
	 */
	public static void dispatchFinish(SplashPresenter presenter, Activity activity, int reason) {
		if (PatchProxy.isSupport(new Object[]{activity, reason}, presenter, changeQuickRedirect, 11075862)) {
			PatchProxy.accessDispatch(new Object[]{activity, reason}, presenter, changeQuickRedirect, 11075862);
			return;
		}
		presenter.finishAndNotify(activity, reason);
	}

	/**
	 * 结束开屏展示，恢复系统UI并通知结束监听
	 */
	private void finishAndNotify(Activity activity, int reason) {
		if (PatchProxy.isSupport(new Object[]{activity, reason}, this, changeQuickRedirect, 5163869)) {
			PatchProxy.accessDispatch(new Object[]{activity, reason}, this, changeQuickRedirect, 5163869);
			return;
		}
		Logger2.logInfoTagged("retail_splash", "scn_launch", "finish with finishAndNotiy");
		// 恢复进入开屏前的系统UI状态
		if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, 15131520)) {
			PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, 15131520);
		} else if (previousUiVisibility != -1 && activity != null) {
			// Restores only when setImmersive saved flags since construction or the last reset, so
			// a window that was never made immersive is left unchanged.
			activity.getWindow().getDecorView().setSystemUiVisibility(previousUiVisibility);
		}
		// The marker from showSplash hears of the finish before any finish listener runs.
		finishWithStatus(reason);
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 13078083)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 13078083);
		} else {
			for (SplashFinishListener listener : (CopyOnWriteArrayList<SplashFinishListener>) finishListeners) {
				listener.onFinish();
			}
		}
	}

	public void reset() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6257501)) {
			PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6257501);
			return;
		}
		// Dropping the view and the stub makes the next showSplash look the stub up and inflate
		// again instead of reusing the old view.
		state = STATE_INITTED;
		splashViewStub = null;
		startupAdView = null;
		listener = null;
		previousUiVisibility = -1;
		if (finishListeners != null) {
			finishListeners.clear();
		}
	}

	@Override
	public boolean shouldShowSplash(final Activity activity) {
		if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, 9192178)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, 9192178);
		}
		// A launch whose boolean extra shortcuts is true never shows the splash; otherwise the
		// splash shows when anchor effect mode is on or the wait time without an ad is above 0.
		if (activity != null && activity.getIntent() != null
				&& activity.getIntent().getBooleanExtra("shortcuts", false)) {
			Logger2.logInfoTagged("retail_splash", "scn_launch", "finish with shortcut start");
			return false;
		}
		/**
		 * 在需要展示广告的情况下，仍然先判断是否要继续等待广告结果。
		 */
		return isSplashAdEnable() || SplashUtils.getWaitTimeNoAd() > 0;
	}

	private boolean isSplashAdEnable() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10461601)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10461601);
		}
		return SplashManager.getInstance().isAnchorEffectMode();
	}

	@Override
	public boolean skipAd() {
		if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 12864843)) {
			return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 12864843);
		}
		// State 1 is set in showSplash only after startupAdView was found non-null, so closeAuto
		// has a view here; in states 0 and 2 nothing happens and false is returned.
		if (state == STATE_SHOWING) {
			startupAdView.closeAuto();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 标记开屏结束并通知监听者
	 */
	public void finishWithStatus(final int status) {
		if (PatchProxy.isSupport(new Object[]{status}, this, changeQuickRedirect, 8491192)) {
			PatchProxy.accessDispatch(new Object[]{status}, this, changeQuickRedirect, 8491192);
			return;
		}
		state = STATE_FINISHED;
		LaunchMonitor.reportRootTimeV2();
		DevReflexUtils.perfStop();
		// This pairs with setReportReady(false) in showSplash, so launch reports resume once the
		// splash ends, whichever path ended it.
		LaunchMonitor.setReportReady(true);
		// The marker passed to showSplash is told the finish status.
		if (listener != null) {
			listener.onSplashFinish(status);
		}

	}

	@Override
	public void showSplash(Activity activity, SplashMarker listener) {
		if (PatchProxy.isSupport(new Object[]{activity, listener}, this, changeQuickRedirect, 2837769)) {
			PatchProxy.accessDispatch(new Object[]{activity, listener}, this, changeQuickRedirect, 2837769);
			return;
		}
		Logger2.logInfoTagged("retail_splash", "scn_launch", "showSplash");
		this.listener = listener;
		LaunchMonitor.setReportReady(false);
		inflateViewStub(activity);

		// With no ViewStub or a failed inflate there is no view: the manager and the marker get
		// status 0 at once and the state becomes 2, while the window flags and the finish
		// listeners are not touched.
		if (startupAdView == null) {
			Logger2.logInfoTagged("retail_splash", "scn_launch", "finish with mStartupAdView null");
			SplashManager.getInstance().publishSplashFinish(0);
			finishWithStatus(0);
			return;
		}

		// 设置沉浸式（隐藏导航栏）
		setImmersive(activity);

		LaunchMonitor.markSplashShown();
		if (startupAdView.getVisibility() == View.GONE) {
			startupAdView.setVisibility(View.VISIBLE);
		}
		Logger2.logInfoTagged("retail_splash", "scn_launch",
				"mStartupAdView.show and listener is " + (listener == null ? "null" : "not null"));
		if (listener != null) {
			listener.onSplashShow();
		}
		// This is set before display so that skipAd works during the ad, and so that a finish
		// delivered inside display itself ends at state 2 instead of being overwritten.
		state = STATE_SHOWING;
		startupAdView.display(activity, (finishedActivity, reason) -> dispatchFinish(this, finishedActivity, reason));
	}

	private void inflateViewStub(Activity activity) {
		if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, 214798)) {
			PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, 214798);
			return;
		}
		if (startupAdView == null) {
			splashViewStub = (ViewStub) activity.findViewById(R.id.viewstub_startup);
			// 开屏广告的ViewStub有可能为空
			if (splashViewStub == null) {
				Logger2.logInfoTagged("retail_splash", "scn_launch", "viewStubStartup is null");
				return;
			}
			splashViewStub.setLayoutResource(R.layout.maicai_activity_startup_view);
			try {
				Logger2.logInfoTagged("retail_splash", "scn_launch", "viewStubStartup.inflate");
				startupAdView = (StartupAdView) splashViewStub.inflate();
				Logger2.logInfoTagged("retail_splash", "scn_launch", "viewStubStartup.inflate end");
			} catch (Exception e) {
				// Any exception, including one from a layout root that is not a StartupAdView, is
				// only logged and leaves startupAdView null for showSplash to handle.
				Logger2.logErrorWithCause("retail_splash", "inflate splash layout error", e);
			}
		}
	}

	private void setImmersive(Activity activity) {
		if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, 6570700)) {
			PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, 6570700);
			return;
		}
		View decorView = activity.getWindow().getDecorView();
		previousUiVisibility = decorView.getSystemUiVisibility();
		// The saved flags are kept and the navigation bar is hidden; from 0 the result is 4610,
		// that is 2 | 512 | 4096.
		int uiOptions = previousUiVisibility | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		decorView.setSystemUiVisibility(uiOptions);
	}

	@Override
	public void addFinishListener(SplashFinishListener listener) {
		if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, 5689224)) {
			PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, 5689224);
			return;
		}
		finishListeners.add(listener);
	}

	@Override
	public int getState() {
		return state;
	}

	@Override
	public void removeFinishListener(SplashFinishListener listener) {
		if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, 5017269)) {
			PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, 5017269);
			return;
		}
		finishListeners.remove(listener);
	}


}
