/*
 * Shows a recovery screen after failed launches. onCreate loads display strings from an XML
 * resource through SafeModeStringsParser and reads optional help-document settings from the launch
 * stage. It then hides the action views, starts a three-circle pulse on the main-thread handler
 * and schedules a delayed task. decideRoute tries a hotfix and compares the running app version
 * with the configured one, then posts either the upgrade page or the guide page. Each page
 * runnable stops the pulse, shows its buttons, rebinds their listeners and sets pageName for
 * tracking. The upgrade path enqueues an APK download, polls its progress and registers a
 * completion receiver, while the busy and installTriggered flags lock and unlock the buttons.
 */
package com.meituan.metrics;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import com.dianping.shield.node.SafeModeStringsParser;
import com.meituan.android.common.horn2.ServiceTask;
import com.meituan.android.ptexperience.core.DispatchTask;
import com.meituan.cronet.report.ReportTask;
import com.meituan.retail.v.android.R;

public class SafeModeActivity extends Activity {
	/**
	 * The pulse loop, the page runnables and the progress poller are all posted here;
	 * cancelAnimations and onDestroy remove callbacks from this same handler.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());

	public LinearLayout circleContainer, docContainer, downloadContainer;
	public TextView noteText, solutionOneText, solutionTwoText, documentText, phoneText;
	public View divider;
	public View[] circles;
	/**
	 * Index of the circle currently enlarged; pulseRunnable advances it modulo circles.length, so
	 * with three circles it cycles 0, 1, 2, 0.
	 */
	public int circleIndex = 0;

	public Button restartButton, exitButton;
	public ProgressBar downloadProgress;
	public TextView downloadPercent;

	public ObjectAnimator shrinkAnimator, growAnimator;

	/**
	 * Mirrors LaunchDefender's debug flag; decideRoute logs the guide-page reason only when this
	 * is set.
	 */
	public boolean verbose;
	public String title;
	public String docUrl;
	public String pageName;

	/**
	 * True from the upgrade click until success or reset; restart, exit and a second upgrade click
	 * all return early while it is set.
	 */
	public boolean busy = false;
	/**
	 * Set by onDownloadSuccess so a repeated completion does not start a second install; with busy
	 * false, onResume uses it to restore the buttons.
	 */
	public boolean installTriggered = false;
	/**
	 * -1 means no active download; it holds the id returned by enqueue until resetDownloadUi
	 * clears it.
	 */
	public long downloadId = -1;
	public DownloadCompleteReceiver downloadReceiver;
	public DownloadPoller progressPoller;
	public UriHandler installer;

	public Application application;

	/**
	 * Cached answer for isNetworkAvailable; lastNetworkCheck starts at 0, so the first call always
	 * queries ConnectivityManager.
	 */
	public boolean networkConnected = true;
	public long lastNetworkCheck;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.SafeModeTheme_Fullscreen);
		// Applies only on API 26 exactly; the orientation is changed before super.onCreate, and if
		// either reflection block throws, the trace is printed and the flag stays false.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			//处理可能出现的8.0系统透明Activity设置横竖屏问题
			boolean isTranslucentOrFloating = false;
			try {
				@SuppressLint("PrivateApi") Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
				Field windowField = styleableClass.getField("Window");
				// get(null) works because the styleable Window field is static; the resulting
				// int[] is the attribute set passed to obtainStyledAttributes.
				int[] styleableRes = (int[]) windowField.get(null);
				final TypedArray ta = obtainStyledAttributes(styleableRes);
				Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
				m.setAccessible(true);
				isTranslucentOrFloating = (boolean) m.invoke(null, ta);
				m.setAccessible(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (isTranslucentOrFloating) {
				try {
					Field field = Activity.class.getDeclaredField("mActivityInfo");
					field.setAccessible(true);
					ActivityInfo o = (ActivityInfo) field.get(this);
					o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
					field.setAccessible(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		super.onCreate(savedInstanceState);

		// The layout comes from the environment, so every view id looked up below must exist in
		// it.
		setContentView(LaunchDefender.getInstance().getEnvironment().getSafeModeLayoutId());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		try {
			// 设置状态栏背景为黑色,同时设置状态栏文字颜色为深色
			int apiVersion = Build.VERSION.SDK_INT;
			getWindow().setStatusBarColor(Color.BLACK);
			// The light status bar flag exists from API 23; it is OR-ed into the current flags so
			// flags already set are kept, and any failure leaves the default bar.
			if (apiVersion >= 23) {
				getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		} catch (Throwable ignore) {
		}
		// The UriHandler that later receives the downloaded APK's uri in onDownloadSuccess.
		installer = LaunchDefender.getInstance().getEnvironment().getCache();
		application = LaunchDefender.getInstance().getApplication();

		try {
			// 解析安全模式的文案配置
			XmlPullParser xml;
            if (!TextUtils.isEmpty("")) {
				xml = Xml.newPullParser();
				xml.setInput(new FileInputStream(""), null);
			} else {
				xml = LaunchDefender.getInstance().getApplication().getResources().getXml(LaunchDefender.getInstance().getEnvironment().getXmlResId());
			}
			// Fills the parser's static text fields read below; a parse failure is only printed,
			// and the setText calls still run with whatever those fields hold.
			SafeModeStringsParser.parseSafeModeStrings(xml);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		verbose = LaunchDefender.getInstance().isDebug();

		// With no config or no h5 object, title and docUrl stay null and the document entry is
		// hidden below.
		JSONObject config = ((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).getSafeModeConfig();
		if (config != null) {
			JSONObject docs = config.optJSONObject("h5");
			if (docs != null) {
				title = docs.optString("title", "帮助文档");
				docUrl = docs.optString("url", "");
			}
		}

		//初始化
		circles = new View[]{
				findViewById(R.id.safe_mode_circle1),
				findViewById(R.id.safe_mode_circle2),
				findViewById(R.id.safe_mode_circle3)
		};
		TextView textView = findViewById(R.id.safe_mode_text);
		textView.setText(SafeModeStringsParser.safeModeText);
		noteText = findViewById(R.id.safe_mode_note);
		noteText.setText(SafeModeStringsParser.safeModeUnusedText);
		solutionOneText = findViewById(R.id.safe_mode_solution1);
		solutionOneText.setText(SafeModeStringsParser.safeModeSolution1Text);
		solutionTwoText = findViewById(R.id.safe_mode_solution2);
       // The mini-program name becomes clickable only when the second solution text is non-empty
       // and the network check passes; otherwise the plain solution-two text is shown.
       if (!TextUtils.isEmpty(SafeModeStringsParser.safeModeSolution22Text) && !TextUtils.isEmpty("示例微信小程序") && isNetworkAvailable()) {
			//有小程序文案且网络可用时，文案中的小程序名称可点击
			SpannableString spannableString = new SpannableString(SafeModeStringsParser.safeModeSolution22Text);
			// indexOf gives -1 when the name is absent, and then no span is set; the end index
			// adds 7, the character length of the searched name.
			final int startIndex = SafeModeStringsParser.safeModeSolution22Text.indexOf("示例微信小程序");
			HelpLinkSpan callback = new HelpLinkSpan(this);
			if (startIndex >= 0) {
				spannableString.setSpan(callback, startIndex, startIndex + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			solutionTwoText.setText(spannableString);
			// LinkMovementMethod lets the span receive taps, and a highlight colour of 0 removes
			// the pressed background.
			solutionTwoText.setMovementMethod(LinkMovementMethod.getInstance());
			solutionTwoText.setHighlightColor(0);
		} else {
			solutionTwoText.setText(SafeModeStringsParser.safeModeSolution2Text);
		}
		phoneText = findViewById(R.id.safe_mode_text_phone);
		phoneText.setText(SafeModeStringsParser.safeModeServicePhoneText);
		docContainer = findViewById(R.id.safe_mode_doc_container);
		divider = findViewById(R.id.safe_mode_line);
		// documentText is looked up only on this branch, so it stays null when the container and
		// divider are hidden.
		if (!TextUtils.isEmpty(docUrl) && isNetworkAvailable()) {
           documentText = findViewById(R.id.safe_mode_document);
           documentText.setText(title);
           documentText.setOnClickListener(docListener);
		} else {
		   docContainer.setVisibility(View.GONE);
		   divider.setVisibility(View.GONE);
		}
		restartButton = findViewById(R.id.safe_mode_btn_restart);
		restartButton.setText(SafeModeStringsParser.safeModeRestartText);
		exitButton = findViewById(R.id.safe_mode_btn_exit);
		exitButton.setText(SafeModeStringsParser.safeModeExitText);

		downloadContainer = findViewById(R.id.safe_mode_download_container);
		downloadProgress = findViewById(R.id.safe_mode_download_progress);
		downloadPercent = findViewById(R.id.safe_mode_download_percent);

		circleContainer = findViewById(R.id.safe_mode_circle_container);

		// Every choice view starts hidden; each page runnable reveals only the views its page
		// needs.
		solutionOneText.setVisibility(View.GONE);
		solutionTwoText.setVisibility(View.GONE);
		restartButton.setVisibility(View.GONE);
		exitButton.setVisibility(View.GONE);

		// These are the initial bindings; upgradePageRunnable later points restartButton at
		// upgradeListener and exitButton at restartListener.
		restartButton.setOnClickListener(restartListener);
		exitButton.setOnClickListener(exitListener);
		phoneText.setOnClickListener(serviceListener);

		HashMap<String, String> params;
		pageName = "startup_page";
		params = new HashMap<>();
		params.put("page_name", pageName);
		trackEvent("mobile.launch.page", params);

		// The pulse reposts itself every second until cancelAnimations removes it.
		handler.post(pulseRunnable);

		//延迟 3 秒后执行后续流程
		MetricsUtils.runDelayed(new ServiceTask(this, 1), 3000L);
	}


	//============================================= 路由决策 ================================================================//

	//决策路由
	public static void decideRoute(final SafeModeActivity activity) {
		// If anything here throws, the trace is logged, no page is posted and the pulse animation
		// keeps running.
		try {
			boolean hasNetwork              = activity.isNetworkAvailable();
			LaunchDefendStage defendStage   = (LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage();

			//根据网络状态尝试一次补丁更新
			defendStage.tryHotfix(hasNetwork);
			// Stays false if the version lookup or the comparison throws, for example on a null
			// config, and that routes to the guide page.
			boolean hasNewVersion = false;
			try {
				String curVersion = LaunchDefender.getInstance().getEnvironment().getAppVersion();
				BaseSafeModeConfig config = LaunchDefender.getInstance().getEnvironment().getSafeModeConfig();
				activity.log("curVersion = " + curVersion + ", configVersion = " + config.getAppVersion());
				if (MetricsUtils.isVersionNewer(curVersion, config.getAppVersion())) {
					hasNewVersion = true;
				}
			} catch (Throwable ignore) {}
			// The upgrade page needs both network and a newer configured version; a newer version
			// without network still gets the guide page.
			if (hasNetwork && hasNewVersion) {
				activity.handler.post(activity.upgradePageRunnable);
				activity.log("没有应用补丁 有新版本 进入引导页");
			} else {
				activity.handler.post(activity.leftFlowPageRunnable);
				if (activity.verbose) {
					String msg = hasNetwork ? "没有新版本" : "没网";
					activity.log(msg + " 进入引导页");
				}
			}
		} catch (Throwable e) {
			activity.log(Log.getStackTraceString(e));
		}
	}

	// ===========================================下载更新===============================================

	//准备下载应用
	public final View.OnClickListener upgradeListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (busy) {
				return; //已经在下载了，不重复下载
			}
			String apkUrl = null;
			BaseSafeModeConfig config = LaunchDefender.getInstance().getEnvironment().getSafeModeConfig();
			if (config != null) {
				apkUrl = config.getApkUrl();
			}
			if (TextUtils.isEmpty(apkUrl)) {
				log("apk url is empty");
				return;
			}
			// Only https URLs are enqueued; any other scheme is logged and the click changes
			// nothing.
			if (TextUtils.isEmpty(apkUrl) || !apkUrl.startsWith("https://")) {
				log("apk url must start with https://");
				return;
			}
			//切换UI
			busy = true;
			// Cleared so that this new download's completion can trigger an install again.
			installTriggered = false;
			// Both buttons stay disabled until resetDownloadUi, an install failure in
			// onDownloadSuccess, or onResume after installation re-enables them.
			restartButton.setEnabled(false);
			exitButton.setEnabled(false);
			downloadContainer.setVisibility(View.VISIBLE);
			noteText.setText(TextUtils.isEmpty(SafeModeStringsParser.safeModeDownloadingText) ?
										 "正在下载新版本，请稍候…" : SafeModeStringsParser.safeModeDownloadingText);
			downloadProgress.setProgress(0);
			downloadPercent.setText("0%");

			//上报
			HashMap<String, String> params = new HashMap<>();
			params.put("page_name", pageName);
			SafeModeActivity.this.trackEvent("mobile.launch.click.upgrade", params);

			// 下载到应用私有目录，无需外部存储读写权限
			log("start DownloadManager download: " + apkUrl);
			// A missing DownloadManager reverts the UI at once through resetDownloadUi, which
			// shows the failure hint.
			final DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
			if (dm == null) {
				log("DownloadManager not available");
				resetDownloadUi();
				return;
			}
			// A UUID string is 36 characters; removing its four dashes gives a 32-character name,
			// so repeated downloads in apk/ get distinct files.
			String destName = UUID.randomUUID().toString().replace("-", "") + ".apk";
			DownloadManager.Request req = new DownloadManager.Request(Uri.parse(apkUrl));
			req.setMimeType("application/vnd.android.package-archive");
			req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			// A null type selects the root of the app-specific external files directory, so the
			// file lands in its apk/ subfolder.
			req.setDestinationInExternalFilesDir(SafeModeActivity.this, null, "apk/" + destName);
			// enqueue returns the id DownloadManager uses for this request; it is kept until a
			// reset sets it back to -1.
			downloadId = dm.enqueue(req);

			// 轮询进度
			progressPoller = new DownloadPoller(SafeModeActivity.this);
			// The first progress poll runs after 500 ms; onDestroy removes the poller from the
			// handler.
			handler.postDelayed(progressPoller, 500);

			// 注册完成广播
			downloadReceiver = new DownloadCompleteReceiver(SafeModeActivity.this);
			IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			// The overload taking an export flag exists from API 33; older versions use the
			// two-argument call.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
			} else {
				registerReceiver(downloadReceiver, filter);
			}
		}
	};

	/**
	 * Returns to the retry state: clears busy and downloadId, hides progress, re-enables both
	 * buttons and shows the failure hint, falling back to a built-in message when the parsed text
	 * is empty.
	 */
	public final void resetDownloadUi() {
		busy = false;
		downloadId = -1;
		downloadContainer.setVisibility(View.GONE);
		restartButton.setEnabled(true);
		exitButton.setEnabled(true);
		String hint = TextUtils.isEmpty(SafeModeStringsParser.safeModeDownloadFailedText) ?
										  "下载失败，请检查网络后重试" : SafeModeStringsParser.safeModeDownloadFailedText;
		noteText.setText(hint);
	}

	/** 下载完成后更新界面并触发安装。 */
	public static void onDownloadSuccess(SafeModeActivity activity, final Uri uriPath) {
		if (activity.installTriggered) {
			return; // 防止重复触发
		}
		// busy is cleared but the buttons stay disabled on success; onResume re-enables them when
		// the user comes back from installation.
		activity.installTriggered = true;
		activity.busy = false;
		activity.downloadProgress.setProgress(100);
		activity.downloadPercent.setText("100%");
		activity.noteText.setText(TextUtils.isEmpty(SafeModeStringsParser.safeModeInstallingText) ?
										  "下载完成，请按提示完成安装" : SafeModeStringsParser.safeModeInstallingText);
		activity.log("download success, trigger install: " + uriPath);
		try {
			// If handling the uri throws, the user sees a toast and both buttons are re-enabled,
			// while the note keeps the installing text.
			activity.installer.handleUri(uriPath, activity);
		} catch (Throwable e) {
			@SuppressLint("RestrictedApi") String msg = Log.getStackTraceString(e);
			activity.log(msg);
			Toast.makeText(activity, "安装失败，请手动安装升级包", Toast.LENGTH_SHORT).show();
			activity.restartButton.setEnabled(true);
			activity.exitButton.setEnabled(true);
		}
	}

	/** 下载失败：回到可重试状态。 */
	public static void onDownloadFailed(SafeModeActivity activity, String msg) {
		// The reset always shows the generic failure hint; msg only goes to the log.
		activity.resetDownloadUi();
		activity.log("download failed: " + msg);
	}

	public static void cancelAnimations(SafeModeActivity activity) {
		try {
			// The pulse loop is removed first so no new animators are made, then any animators
			// still running are cancelled.
			activity.handler.removeCallbacks(activity.pulseRunnable);
			if (activity.shrinkAnimator != null && activity.shrinkAnimator.isRunning()) {
				activity.shrinkAnimator.cancel();
			}
			if (activity.growAnimator != null && activity.growAnimator.isRunning()) {
				activity.growAnimator.cancel();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static void unregisterDownloadReceiver(SafeModeActivity activity) {
		// The field is set to null afterward, so repeated calls do nothing; unregister errors, for
		// example when the receiver is already gone, are ignored.
		if (activity.downloadReceiver != null) {
			try {
				activity.unregisterReceiver(activity.downloadReceiver);
			} catch (Throwable ignore) {
			}
			activity.downloadReceiver = null;
		}
	}

	/** 带 1 分钟缓存的网络可用性检测 */
	public final boolean isNetworkAvailable() {
		try {
			long currentTime = System.currentTimeMillis();
			// Results are reused for 60 s: after a check at t=0, a call at t=10,000 ms returns the
			// cached value and a call at t=60,000 queries again.
			if (currentTime - lastNetworkCheck < 60000) {
				return networkConnected;
			}
			lastNetworkCheck = currentTime;
			ConnectivityManager manager = (ConnectivityManager) LaunchDefender.getInstance().getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
			@SuppressLint("MissingPermission") NetworkInfo info = manager.getActiveNetworkInfo();
			networkConnected = (info != null && info.isConnected());
			return networkConnected;
		} catch (Throwable e) {
			// lastNetworkCheck was already updated above, so after a failure, calls within the
			// next minute return the earlier cached value while this call returns false.
			return false;
		}
	}

	//============================================= 用户事件 ================================================================//

	//重新启动
	public final View.OnClickListener restartListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				if (busy) {
					return; //下载中，不允许重新启动
				}
				// Launch state is reset unless the reporter's pull-alive state equals 1.
				if (LaunchDefender.getInstance().getReporter().getPullAliveState() != 1) {
					LaunchDefender.getInstance().getEnvironment().resetLaunchState();
				}

				HashMap<String, String> params = new HashMap<>();
				Intent intent = new Intent();
				String activityName = LaunchDefender.getInstance().getEnvironment().getMainActivityName();
				String packageName = SafeModeActivity.this.getPackageName();
				intent.setClassName(SafeModeActivity.this, activityName);
				// NEW_TASK with CLEAR_TOP starts the main activity in a task; this activity
				// finishes first, and overridePendingTransition(0, 0) suppresses the transition
				// animation.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setPackage(packageName);
				intent.setExtrasClassLoader(SafeModeActivity.this.getClassLoader());
				finish();
				startActivity(intent);
				SafeModeActivity.this.overridePendingTransition(0, 0);
				params.put("page_name", pageName);
				// The event is tracked only after startActivity succeeds; any earlier throw shows
				// the hotfix failure toast instead.
				SafeModeActivity.this.trackEvent("mobile.launch.click.launch", params);
			} catch (Throwable e) {
				@SuppressLint("RestrictedApi") String msg = Log.getStackTraceString(e);
				log(msg);
				Toast.makeText(SafeModeActivity.this, SafeModeStringsParser.safeModeHotfixFailureText, Toast.LENGTH_SHORT).show();
			}
		}
	};


	//退出APP
	public final View.OnClickListener exitListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (busy) return; // 下载中不允许退出
			try {
					CountDownLatch da = null;
					// Without network no latch is made and the process is killed at once, with no
					// exit event sent.
					if (isNetworkAvailable()) { // 联网情况下，尝试上报事件
						da = new CountDownLatch(1);
						HashMap<String, String> params = new HashMap<>();
						params.put("page_name", pageName);
						if (!TextUtils.isEmpty("mobile.launch.click.exit")) {
							MetricsUtils.runInBackground(new DispatchTask("mobile.launch.click.exit", params, da, 1));
						}
					}
					// Blocks the UI thread until the latch handed to the DispatchTask reaches
					// zero, and only then kills the process.
					if (da != null) { da.await(); } // 等待上报完成
					android.os.Process.killProcess(android.os.Process.myPid());
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	public final View.OnClickListener serviceListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			HashMap<String, String> params = new HashMap<>();
			params.put("page_name", pageName);
			try {
				// Dial failures are ignored, so the call event is tracked either way.
				MetricsUtils.dialPhone(LaunchDefender.getInstance().getApplication(), SafeModeStringsParser.safeModeServicePhoneText);
			} catch (Throwable ignore) {}
			SafeModeActivity.this.trackEvent("mobile.launch.click.call_custom_service", params);
		}
	};

	public final View.OnClickListener docListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			//帮助文档
			boolean result = MetricsUtils.openUrl(SafeModeActivity.this.docUrl);
			HashMap<String, String> params = new HashMap<>();
			// is_open records whether openUrl reported success, as "1" or "0".
			if (result) {
				params.put("is_open", "1");
			} else {
				params.put("is_open", "0");
			}
			SafeModeActivity.this.trackEvent("mobile.launch.reveal.h5", params);
		}
	};

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Releases the completion receiver and stops progress polling so neither runs against the
		// destroyed activity.
		unregisterDownloadReceiver(this);
		if (progressPoller != null) {
			handler.removeCallbacks(progressPoller);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		// 从安装界面返回：恢复按钮并显示升级提示
		if (installTriggered && !busy) {
			restartButton.setEnabled(true);
			exitButton.setEnabled(true);
			downloadContainer.setVisibility(View.GONE);
			noteText.setText(SafeModeStringsParser.safeModeNeedUpgradeText);
		}
	}

	//============================================= 阶段机内部流程 ==========================================================//

	//安全模式动画
	public final Runnable pulseRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// The current circle scales back to 1.0 while the next one grows to 1.3, both over
				// 500 ms; for example index 2 shrinks, the index wraps to 0 and circle 0 grows.
				shrinkAnimator = ObjectAnimator.ofPropertyValuesHolder(circles[circleIndex],
						PropertyValuesHolder.ofFloat("scaleX", 1.0f),
						PropertyValuesHolder.ofFloat("scaleY", 1.0f));
				shrinkAnimator.setDuration(500);
				shrinkAnimator.start();
				circleIndex = (circleIndex + 1) % circles.length;
				growAnimator = ObjectAnimator.ofPropertyValuesHolder(circles[circleIndex],
						PropertyValuesHolder.ofFloat("scaleX", 1.3f),
						PropertyValuesHolder.ofFloat("scaleY", 1.3f));
				growAnimator.setDuration(500);
				growAnimator.start();
				// Reposting every 1000 ms keeps the loop going; only cancelAnimations removes it.
				handler.postDelayed(this, 1000);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	//修复尝试页
	public final Runnable startupPageRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				cancelAnimations(SafeModeActivity.this);
				circleContainer.setVisibility(View.GONE);
				restartButton.setVisibility(View.VISIBLE);
				noteText.setText(SafeModeStringsParser.safeModeHasFixText);
				restartButton.setText(SafeModeStringsParser.safeModeRestartText);
				// Only restartButton is shown on this page; exitButton keeps whatever visibility
				// it already had.
				restartButton.setOnClickListener(restartListener);
				docContainer.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				pageName = "try_fixup_page";
				HashMap<String, String> params = new HashMap<>();
				params.put("page_name", pageName);
				SafeModeActivity.this.trackEvent("mobile.launch.page", params);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	//升级模式页
	public final Runnable upgradePageRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				cancelAnimations(SafeModeActivity.this);
				noteText.setText(SafeModeStringsParser.safeModeNeedUpgradeText);
				circleContainer.setVisibility(View.GONE);
				restartButton.setVisibility(View.VISIBLE);
				exitButton.setVisibility(View.VISIBLE);
				restartButton.setText(SafeModeStringsParser.safeModeToUpgradeText);
				// On this page the first button starts the download and the second button restarts
				// the app.
				restartButton.setOnClickListener(upgradeListener);
				exitButton.setText(SafeModeStringsParser.safeModeRestartText);
				exitButton.setOnClickListener(restartListener);
				pageName = "upgrade_page";
				HashMap<String, String> params = new HashMap<>();
				params.put("page_name", pageName);
				SafeModeActivity.this.trackEvent("mobile.launch.page", params);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	//引导页
	public Runnable leftFlowPageRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				cancelAnimations(SafeModeActivity.this);
				noteText.setText(SafeModeStringsParser.safeModeHasCleanText);
				circleContainer.setVisibility(View.GONE);
				solutionOneText.setVisibility(View.VISIBLE);
				solutionTwoText.setVisibility(View.VISIBLE);
				restartButton.setVisibility(View.VISIBLE);
				exitButton.setVisibility(View.VISIBLE);
				restartButton.setOnClickListener(restartListener);
				// Rebinds the original listeners, undoing the upgrade page's swap if that page was
				// shown before.
				exitButton.setOnClickListener(exitListener);
				HashMap<String, String> params;
				pageName = "left_flow_page";
				params = new HashMap<>();
				params.put("page_name", pageName);
				SafeModeActivity.this.trackEvent("mobile.launch.page", params);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};


	//============================================= 事件与日志 ================================================================//
	public static void sendEventBlocking(String key, HashMap<String, String> args, CountDownLatch queue) {
		((LaunchDefendStage) LaunchDefender.getInstance().getEnvironment().getStage()).reportEvent(key, 0, args, queue);
	}
	public static void logOnMainThread(SafeModeActivity activity, String msg) {
		// Posts a ReportTask to the main-thread handler instead of logging directly from the
		// caller's thread.
		activity.handler.post(new ReportTask(activity, msg, 1));
	}
	/** Runs on the main thread (posted by logOnMainThread): logs the download status. */
	public static void showStatus(SafeModeActivity activity, String msg) {
		activity.log(msg);
	}
	public final void log(String msg) {
		// Writes to standard output with a fixed prefix rather than through android.util.Log.
		System.out.println("LD SafeMode:\t" + msg);
	}
	public final void trackEvent(String eventKey, HashMap<String, String> args) { //异步发送事件
		// Empty keys are dropped; otherwise the event is sent on a background DispatchTask with no
		// latch, so the caller never waits.
		if (!TextUtils.isEmpty(eventKey)) {
			MetricsUtils.runInBackground(new DispatchTask(eventKey, args, null, 1));
		}
	}
}
