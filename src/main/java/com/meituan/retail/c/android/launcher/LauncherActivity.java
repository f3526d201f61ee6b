/*
 * Decides where the app goes at launch. In debug builds it first tries to switch on a testability
 * helper by reflection, and it may forward an "env_urlScheme" extra to ExternalJumpIntercept as a
 * VIEW intent for this package, then finish. A launcher start that is not the task root is
 * finished at once. Otherwise a launch fragment is attached, and its callback either exits the
 * process or opens the home or splash page, carrying any shortcut extra along.
 */
package com.meituan.retail.c.android.launcher;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.dianping.titans.utils.StorageUtil;
import com.meituan.retail.c.android.app.config.AppConfig;
import com.meituan.retail.c.android.newhome.newmain.router.ExternalJumpIntercept;
import com.meituan.retail.c.android.newhome.utils.HomeActivityProvider;
import com.meituan.retail.c.android.splash.SplashActivity;
import com.meituan.retail.c.android.utils.DebugLog;
import com.meituan.retail.c.android.utils.LaunchConfigManager;
import com.meituan.retail.c.android.utils.LaunchTracker;
import com.meituan.retail.core.android.app.RetailApplication;
import com.meituan.retail.elephant.initimpl.app.AppRuntimeConfig;
import com.meituan.retail.v.android.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LauncherActivity extends AppCompatActivity {

    private static final String TAG = "LauncherActivity";

    public LauncherActivity() {
        LaunchTracker.record("launcher_init");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        enableTestability();

        super.onCreate(savedInstanceState);
        handleExternalUrl();

        LaunchTracker.record("launcher_create");

        // The activity is not the root of its task, yet it was started by a MAIN/LAUNCHER intent,
        // so it is finished at once rather than starting a second launch flow.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null
                && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;
        }

        // Each of the three callbacks ends in finish(): onExit through exitProcess, and the others
        // through startNextPage.
        LaunchFragmentHelper.attach(getSupportFragmentManager(), new LaunchCallback() {
            @Override
            public void onExit() {
                exitProcess();
            }

            @Override
            public void onFallback() {
                startNextPage();
            }

            @Override
            public void onContinue() {
                // Only the continue path runs initAfterLaunch and recordContinue; the fallback
                // path goes straight to the next page.
                RetailApplication.initAfterLaunch();
                LaunchTracker.recordContinue();
                startNextPage();
            }
        });
    }

    private void enableTestability() {
        if (!AppRuntimeConfig.getInstance().isDebugEnabled()) {
            return;
        }

        try {
            // The helper is loaded by name, so no compile-time reference is needed. A missing
            // class, constructor or method is only logged, and launch continues.
            Class<?> aClass = Class.forName("com.meituan.dev.testability.TestabilityHelper");
            Object testability = aClass.getConstructor(Activity.class).newInstance(this);
            Method method = aClass.getMethod("enableTestability");
            method.invoke(testability);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            Log.e(TAG, "tryEnableTestability", e);
        }
    }

    private void handleExternalUrl() {

        if (!AppRuntimeConfig.getInstance().isDebugEnabled()) {
            return;
        }

        Intent currentIntent = getIntent();
        // A null intent yields "", so the isEmpty check below returns early.
        String targetUrl = currentIntent != null ? currentIntent.getStringExtra("env_urlScheme") : "";
        DebugLog.logFormat(TAG, "targetUrl is: " + targetUrl);

        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }

        Uri targetUri = Uri.parse(targetUrl);
        if (targetUri == null) {
            return;
        }
        Intent targetIntent = new Intent(Intent.ACTION_VIEW);
        targetIntent.setData(targetUri);
        // Restricting the package keeps the VIEW intent inside this app.
        targetIntent.setPackage(getPackageName());
        ExternalJumpIntercept.getInstance().intercept(this, targetIntent);
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 然后进入主页面.
     */
    private void startNextPage() {
        Class<?> target;

        // 为 true 时直接进入首页，否则先进入闪屏页
        boolean showHome = AppConfig.getInstance().shouldShowHome(false);
        if (showHome) {
            // The home page is entered directly, so 0 is stored under "extra_need_1" before it
            // starts.
            StorageUtil.putSharedValue(this, "extra_need_home_show_splash", "extra_need_1", 0);
            target = HomeActivityProvider.getHomeActivityClass();
        } else {
            target = SplashActivity.class;
        }

        LaunchTracker.recordShowHome(showHome);
        // The choice goes both to tracking and to LaunchConfigManager, so later code can read
        // whether home was shown.
        LaunchConfigManager.getInstance().setShowHome(showHome);

        startTargetPage(target);
    }

    private void startTargetPage(Class<?> target) {
        DebugLog.log(TAG, "startTargetPage Class Name is " + target);

        Intent intent = new Intent(LauncherActivity.this, target);
        // The shortcut extra from the launching intent is copied only when it is a non-empty
        // string.
        copyShortcutExtra(intent);

        startActivity(intent);
        // Finishing keeps the launcher off the back stack, so Back from the next page does not
        // return here.
        finish();
    }

    private void copyShortcutExtra(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            final String extra = extras.getString("shortcut_extra");
            if (!TextUtils.isEmpty(extra)) {
                intent.putExtra("shortcut_extra", extra);
            }
        }
    }

    private void exitProcess() {
        finish();
        // finish() runs first, so its transition override and tracking happen before System.exit
        // ends the process.
        System.exit(0);
    }

    @Override
    public void finish() {
        super.finish();
        // The same no-animation resource is used for enter and exit. Every finish path records
        // "launcher_finish".
        overridePendingTransition(R.anim.maicai_home_pop_no_anim, R.anim.maicai_home_pop_no_anim);
        LaunchTracker.record("launcher_finish");
    }
}
