/*
 * Runs the launch screen: it secures runtime permissions first, then shows a splash image with a
 * three-second countdown before opening the main page. onCreate checks the three launch
 * permissions and either moves on to checkLocationPermission or requests them with code 1.
 * onRequestPermissionsResult sends code 1 back into that chain or to a settings or retry dialog,
 * and sends code 2 on to preloadAndDisplay. If data is missing or the image fails at any step,
 * startMainActivity runs at once; a loaded image starts the countdown and may become clickable.
 * countdownSubscription is shared state that each exit path cancels before leaving.
 */
package com.meituan.retail.c.android.ui.splash;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.retail.android.splash.SplashItem;
import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.image.ImageLoadCallback;
import com.meituan.retail.c.android.image.loader.ImageLoader;
import com.meituan.retail.c.android.image.loader.ImageUrlUtils;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.c.android.image.options.ImageOptions;
import com.meituan.retail.c.android.router.ExternalJumpIntercept;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.c.android.ui.newmain.HomePreloader;
import com.meituan.retail.client.android.utils.LaunchTracker;
import com.meituan.retail.client.android.utils.LocationSettingsUtils;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.MainActivityProvider;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.retail.c.android.widget.WindowHelper;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Most methods first ask PatchProxy whether the call should be dispatched elsewhere; when it says
 * yes, the method returns without running its own body.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Passed to every PatchProxy check in this class; the anonymous callback and subscriber below
     * declare their own field of the same name.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Launch permissions checked in onCreate. They are assigned in the static block only when
     * PatchProxy does not take that block, so otherwise the field stays null.
     */
    private static String[] requiredPermissions;
    private PaintView splashImage;
    private RelativeLayout skipLayout;
    private TextView skipNumText;
    /**
     * After displaySplashImage reaches the loader, this holds the URL as returned by
     * ImageUrlUtils.processUrl, and both image callbacks clear the cache under that processed
     * value.
     */
    private String splashUrl;

    /**
     * Stays null until an image is shown; startMainActivity and finishAndOpenTarget unsubscribe it
     * so a later tick cannot start the main page again after the screen has been left.
     */
    private Subscription countdownSubscription;

    static {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "", new Class[0], Void.TYPE);
        } else {
            requiredPermissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        }
    }

    public SplashActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "", new Class[0], Void.TYPE);
        }
    }

    @Override
    public boolean isPreloadEnabled() {
        // Turns off the base-class preload for this screen; the home preload is started explicitly
        // in preloadHome instead.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, "", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(savedInstanceState);
        WindowHelper.init(this);
        // Launched again from the launcher while a task is already running: just close this screen
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                // Only a launcher MAIN intent closes the screen here; any other intent arriving
                // while this is not the task root goes through the normal flow.
                if (intent.hasCategory("android.intent.category.LAUNCHER") && "android.intent.action.MAIN".equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_splash);
        this.splashImage = (PaintView) findViewById(R.id.sdv);
        this.skipLayout = (RelativeLayout) findViewById(R.id.rl_skip);
        this.skipNumText = (TextView) findViewById(R.id.tv_skip_num);
        this.skipLayout.setOnClickListener(view -> onSkipClicked(view));
        // The launch-permission result is recorded in LaunchTracker, but checkLocationPermission
        // later overwrites it with the location result.
        boolean launchPermGranted = LocationSettingsUtils.hasPermissions((Context) this, requiredPermissions);
        Logger.log("retail_splash", "onCreate launchPermGranted: " + launchPermGranted);
        LaunchTracker.setPermissionGranted(launchPermGranted);
        if (launchPermGranted) {
            checkLocationPermission();
        } else {
            String[] deniedPermissions = LocationSettingsUtils.getDeniedPermissions(this, requiredPermissions);
            Logger.log("retail_splash", "denied launch Permissions: " + Arrays.toString(deniedPermissions));
            Logger.log("retail_splash", "ActivityCompat.requestPermissions requestCode:1");
            // A null or empty denied list means there is nothing to ask for, so the flow goes on
            // as if granted; request code 1 ties the user's answer back to case 1 of
            // onRequestPermissionsResult.
            if (deniedPermissions == null || deniedPermissions.length == 0) {
                checkLocationPermission();
            } else {
                ActivityCompat.requestPermissions(this, deniedPermissions, 1);
            }
        }
        // Marked whether or not a permission dialog is still pending, so this point does not wait
        // for the user's answer.
        LaunchTracker.mark("splash_created");
    }

    /**
     * Skipping behaves the same as the countdown reaching its end.
     */
    private void onSkipClicked(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "", new Class[]{View.class}, Void.TYPE);
        } else {
            startMainActivity();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        LaunchTracker.mark("splash_resumed");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The boolean is passed to PatchProxy boxed as a Byte, 1 for true and 0 for false.
        if (PatchProxy.isSupport(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            LaunchTracker.mark("splash_window_focused");
        }
    }

    @Override
    @NonNull
    public String getPageName() {
        return "";
    }

    /**
     * Code 1 is the launch-permission request and code 2 is the location request. Any other code
     * is ignored, so the splash flow only continues through these two branches.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), permissions, grantResults}, this, changeQuickRedirect, false, "", new Class[]{Integer.TYPE, String[].class, int[].class}, Void.TYPE);
            return;
        }
        Logger.log("retail_splash", "onRequestPermissionsResult requestCode:" + requestCode + ", permissions:" + Arrays.toString(permissions) + ", grantResults:" + Arrays.toString(grantResults));
        boolean launchPermGranted;
        switch (requestCode) {
            case 1:
                // Re-checks only the permissions that were just requested, not the full
                // requiredPermissions list.
                launchPermGranted = LocationSettingsUtils.hasPermissions((Context) this, permissions);
                Logger.log("retail_splash", "check after perm request launchPermGranted:" + launchPermGranted);
                if (!launchPermGranted) {
                    // Picks between two non-cancelable dialogs with a single button each. When
                    // isDeniedWithoutRationale is true, the button opens app settings and closes
                    // this screen; otherwise it asks again.
                    boolean permNotGrantedNotShowRationale = LocationSettingsUtils.isDeniedWithoutRationale(this, permissions);
                    Logger.log("retail_splash", "permNotGrantedNotShowRationale:" + permNotGrantedNotShowRationale);
                    if (permNotGrantedNotShowRationale) {
                        new AlertDialogBuilder(this).setTitle(R.string.permission_title).setCancelable(false).setMessage(R.string.launch_permission_request_hint).setPositiveButton(R.string.go_to_setting, (dialog, which) -> onPermissionDialogExit(dialog, which)).create().show();
                        return;
                    } else {
                        new AlertDialogBuilder(this).setTitle(R.string.permission_title).setCancelable(false).setMessage(R.string.launch_permission_request_hint).setPositiveButton(R.string.go_to_allow, (dialog, which) -> onPermissionRetryClicked(permissions, dialog, which)).create().show();
                        return;
                    }
                }
                checkLocationPermission();
                return;
            case 2:
                // This value is only logged, because preloadAndDisplay runs whether or not either
                // location permission was granted.
                boolean locationPermGranted = LocationSettingsUtils.hasPermissions((Context) this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}) || LocationSettingsUtils.hasPermissions((Context) this, new String[]{"android.permission.ACCESS_COARSE_LOCATION"});
                Logger.log("retail_splash", "check after perm request locationPermGranted:" + locationPermGranted);
                preloadAndDisplay();
                return;
            default:
                return;
        }
    }

    /**
     * Opens the app settings and finishes this screen, so nothing here continues the launch flow
     * once the user returns from settings.
     */
    private void onPermissionDialogExit(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        LocationSettingsUtils.openAppSettings(this);
        finish();
    }

    /**
     * Rebuilds the denied list from the same permissions, because the user may have changed some
     * of them since the first answer. Asking again with code 1 repeats the case-1 cycle until
     * everything is granted or the settings dialog appears.
     */
    private void onPermissionRetryClicked(String[] permissions, DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{permissions, dialog, new Integer(which)}, this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[]{String[].class, DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{permissions, dialog, new Integer(which)}, this, changeQuickRedirect, false, "", new Class[]{String[].class, DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        String[] deniedPermissions = LocationSettingsUtils.getDeniedPermissions(this, permissions);
        Logger.log("retail_splash", "request deniedPermissions:" + Arrays.toString(deniedPermissions));
        if (deniedPermissions.length == 0) {
            checkLocationPermission();
        } else {
            ActivityCompat.requestPermissions(this, deniedPermissions, 1);
        }
    }

    /**
     * Either fine or coarse location is enough to count as granted. If neither is granted, the
     * user is asked only while the stored flag is still false, so the system request appears at
     * most once for as long as that preference persists.
     */
    private void checkLocationPermission() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        Logger.log("retail_splash", "handleLocationPerm");
        boolean locationPermGranted;
        if (LocationSettingsUtils.hasPermissions((Context) this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}) || LocationSettingsUtils.hasPermissions((Context) this, new String[]{"android.permission.ACCESS_COARSE_LOCATION"})) {
            locationPermGranted = true;
        } else {
            locationPermGranted = false;
        }
        LaunchTracker.setPermissionGranted(locationPermGranted);
        Logger.log("retail_splash", "locationPermGranted:" + locationPermGranted);
        if (locationPermGranted) {
            preloadAndDisplay();
            return;
        }
        // Once the flag is true, display goes ahead without asking, even though location is still
        // denied.
        boolean locationPermRequested = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("key_location_perm_requested", false);
        Logger.log("retail_splash", "locationPermRequested:" + locationPermRequested);
        if (locationPermRequested) {
            preloadAndDisplay();
            return;
        }
        Logger.log("retail_splash", "ActivityCompat.requestPermissions requestCode:2");
        // The request is asynchronous: its answer arrives later in case 2, which then calls
        // preloadAndDisplay.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 2);
        // The flag is written right after the request is issued and before any answer, so a later
        // launch will not ask again whatever the user chose.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("key_location_perm_requested", true).apply();
    }

    /**
     * Display comes first; when it falls straight through to startMainActivity, the screen is
     * already finishing, yet preloadHome still runs afterwards.
     */
    private void preloadAndDisplay() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        Logger.log("retail_splash", "handleDisplayAndPreLoad");
        displaySplashImage();
        preloadHome();
    }

    private void preloadHome() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        Logger.log("retail_splash", "homePreloading");
        // The home preload is skipped whenever ExternalJumpIntercept reports isAppOpened.
        if (!ExternalJumpIntercept.getInstance().isAppOpened()) {
            HomePreloader.getInstance().preload(0, "FROM_INIT_APP", new HomePreloader.PreloadCallback(), false);
        }
    }

    /**
     * Three checks each fall back to the main page: empty stored data, an item that cannot be
     * built from it, and an empty URL. setHasSplash is recorded only after all three pass.
     */
    private void displaySplashImage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        Logger.log("retail_splash", "handleDisplay");
        String IItemStr = SplashDataManager.getSplashData();
        Logger.log("retail_splash", "SplashActivity getSplashData:" + IItemStr);
        if (TextUtils.isEmpty(IItemStr)) {
            startMainActivity();
            return;
        }
        final SplashItem item = SplashDataManager.getSplashItem(IItemStr);
        Logger.log("retail_splash", "SplashActivity getSplashItem:" + item);
        if (item == null) {
            startMainActivity();
            return;
        }
        this.splashUrl = item.url;
        Logger.log("retail_splash", "SplashActivity getSplashUrl:" + this.splashUrl);
        if (TextUtils.isEmpty(this.splashUrl)) {
            startMainActivity();
            return;
        }
        LaunchTracker.setHasSplash(true);
        this.splashUrl = ImageUrlUtils.processUrl(this.splashUrl);
        ImageLoader.load(new ImageOptions.Builder(this.splashImage, this.splashUrl).setDecodeMode(1).setCacheMode(2).setCallback(new ImageLoadCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onImageLoaded(String url, Bitmap bitmap) {
                if (PatchProxy.isSupport(new Object[]{url, bitmap}, this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[]{String.class, Bitmap.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{url, bitmap}, this, changeQuickRedirect, false, "", new Class[]{String.class, Bitmap.class}, Void.TYPE);
                    return;
                }
                // The id is copied into a final local so the click lambda below can capture it.
                final long id = item.id;
                if (bitmap == null) {
                    SplashActivity.this.startMainActivity();
                    ImageLoader.clearCache(SplashActivity.this.splashUrl);
                    return;
                }
                LaunchTracker.markSplashShown();
                SplashActivity.this.splashImage.setImageBitmap(bitmap);
                // The countdown starts only after the bitmap is on screen, so the three seconds
                // count from the moment the image is visible.
                SplashActivity.this.startCountdown();
                final String jumpProtocol = item.jumpProtocol;
                final String jumpApp = item.jumpApp;
                Logger.log("retail_splash", "jumpProtocol:" + jumpProtocol + ", jumpType:" + jumpApp);
                // The show report and the click handler are added only when both jump fields are
                // non-empty; otherwise the image cannot be clicked, but it can still be skipped
                // and the countdown still runs.
                if (!TextUtils.isEmpty(jumpProtocol) && !TextUtils.isEmpty(jumpApp)) {
                    SplashReporter.reportShow(item.id);
                    SplashActivity.this.splashImage.setOnClickListener(view -> onSplashClicked(jumpApp, jumpProtocol, id, view));
                }
            }

            // Two combinations act on a click. With "app", the protocol must start with the app
            // base URI's scheme text (a prefix match only, with no "://" check), and the click is
            // reported before routing in-app. With "other", the protocol must be an http or https
            // URL, which opens in the browser. Any other combination does nothing and the
            // countdown keeps running.
            private void onSplashClicked(String jumpApp, String jumpProtocol, long splashId, View view) {
                if (PatchProxy.isSupport(new Object[]{jumpApp, jumpProtocol, new Long(splashId), view}, this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[]{String.class, String.class, Long.TYPE, View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{jumpApp, jumpProtocol, new Long(splashId), view}, this, changeQuickRedirect, false, "", new Class[]{String.class, String.class, Long.TYPE, View.class}, Void.TYPE);
                    return;
                }
                Logger.log("retail_splash", "onClick splash");
                if ("app".equals(jumpApp) && jumpProtocol.startsWith(AppContext.getInstance().getBaseUri().getScheme())) {
                    SplashReporter.reportClick(splashId);
                    SplashActivity.this.finishAndOpenTarget(jumpProtocol);
                } else if ("other".equals(jumpApp) && (jumpProtocol.startsWith("https://") || jumpProtocol.startsWith("http://"))) {
                    SplashActivity.this.openBrowser(jumpProtocol);
                    SplashReporter.reportClick(splashId);
                }
            }

            @Override
            public void onImageLoadFailed(String url) {
                if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, "", new Class[]{String.class}, Void.TYPE);
                    return;
                }
                SplashActivity.this.startMainActivity();
                ImageLoader.clearCache(SplashActivity.this.splashUrl);
            }
        }).build());
    }

    /**
     * interval(0, 1, SECONDS) emits 0 at once and then 1, 2 and 3 at one-second steps. observeOn
     * moves delivery to the main thread because onTick changes views. bindUntilEvent stops the
     * ticks when the activity is destroyed.
     */
    private void startCountdown() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        // Ticks every second; after three ticks the main page is opened
        this.countdownSubscription = Observable.interval(0, 1, TimeUnit.SECONDS).compose(bindUntilEvent(ActivityEvent.DESTROY)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Forwards straight to onTick; the PatchProxy check happens there rather than here.
            @Override
            public void onNext(Long time) {
                onTick(time);
            }

            @Override
            public void onCompleted() {
                if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "", new Class[0], Void.TYPE);
                    return;
                }
                Logger.log("retail_splash", "onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                if (PatchProxy.isSupport(new Object[]{e}, this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[]{Throwable.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{e}, this, changeQuickRedirect, false, "", new Class[]{Throwable.class}, Void.TYPE);
                    return;
                }
                Logger.error("retail_splash", "onError", e);
                SplashActivity.this.startMainActivity();
            }

            // Worked through the ticks: count 0 shows the skip layout and the text "3"; count 1
            // shows "2"; count 2 shows "1"; count 3 opens the main page. The image therefore stays
            // for about three seconds unless the user skips or clicks it.
            public void onTick(Long count) {
                if (PatchProxy.isSupport(new Object[]{count}, this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[]{Long.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{count}, this, changeQuickRedirect, false, "", new Class[]{Long.class}, Void.TYPE);
                    return;
                }
                Logger.log("retail_splash", "" + count);
                // Uses >= rather than ==, so any tick at or past 3 also leaves the screen.
                if (count.longValue() >= 3) {
                    SplashActivity.this.startMainActivity();
                    return;
                }
                if (count.longValue() == 0) {
                    SplashActivity.this.skipLayout.setVisibility(View.VISIBLE);
                }
                SplashActivity.this.skipNumText.setText(String.valueOf(3 - count.longValue()));
            }
        });
    }

    /**
     * Reached from the skip button, the countdown, stream errors and every display fallback.
     * Cancelling the countdown first keeps a later tick from calling this again once the main
     * activity is started.
     */
    private void startMainActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        Logger.log("retail_splash", "finishDisplayAndStartMain");
        if (!(this.countdownSubscription == null || this.countdownSubscription.isUnsubscribed())) {
            this.countdownSubscription.unsubscribe();
        }
        // The main activity class comes from MainActivityProvider instead of a fixed class
        // reference.
        startActivity(new Intent(this, MainActivityProvider.getMainActivityClass()));
        finish();
    }

    /**
     * Works like startMainActivity, except that UrlRouter opens the clicked target in place of the
     * main page.
     */
    private void finishAndOpenTarget(String target) {
        if (PatchProxy.isSupport(new Object[]{target}, this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{target}, this, changeQuickRedirect, false, "", new Class[]{String.class}, Void.TYPE);
            return;
        }
        Logger.log("retail_splash", "finishDisplayAndStartTarget");
        if (!(this.countdownSubscription == null || this.countdownSubscription.isUnsubscribed())) {
            this.countdownSubscription.unsubscribe();
        }
        UrlRouter.openUrl(this, target);
        finish();
    }

    /**
     * The VIEW intent is started only when some activity resolves it. If none does, nothing
     * happens and the splash and countdown carry on.
     */
    private void openBrowser(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, "", new Class[]{String.class}, Void.TYPE);
            return;
        }
        Logger.log("retail_splash", "finishAppAndOpenBrowser");
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
            // After the browser starts, the app's own process is ended, which also ends this
            // screen and its countdown.
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * Every exit path here calls finish, so each one leaves with pop_no_anim used for both the
     * enter and exit transitions.
     */
    @Override
    public void finish() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "", new Class[0], Void.TYPE);
            return;
        }
        super.finish();
        overridePendingTransition(R.anim.pop_no_anim, R.anim.pop_no_anim);
    }
}
