/*
 * Shows the settings screen, with rows for about-us, logout, account log-off and code scanning;
 * every row click goes through the single onClick handler, which branches on view id. Logout asks
 * for confirmation, then clears the account and POI state before closing the screen. Log-off opens
 * a chain of two dialogs that ends in a phone call. Scanning and calling each request a runtime
 * permission through the PermissionManager built in createContentView. While resumed, the activity
 * is registered with AppStateManager and handles onLogReported. Most methods first ask PatchProxy
 * whether a patch claims the call, and if so hand the call over and skip their own body.
 */
package com.meituan.retail.c.android.mine.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.android.common.log.LogManager;
import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.app.AppStateManager;
import com.meituan.retail.android.mine.MineResource;
import com.meituan.retail.client.android.mine.utils.DevEnvChecker;
import com.meituan.retail.client.android.mine.utils.LoginChecker;
import com.meituan.retail.c.android.permissions.PermissionManager;
import com.meituan.retail.c.android.permissions.PermissionResult;
import com.meituan.retail.android.poi.PoiManager;
import com.meituan.retail.c.android.report.Analytics;
import com.meituan.retail.c.android.ui.base.ActionBarBuilder;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.retail.c.android.utils.ApiUtils;
import com.meituan.retail.c.android.utils.JumpUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SettingActivity extends RetailBaseActivity implements View.OnClickListener, AppStateManager.AppStateListener {

    /**
     * Passed to every PatchProxy check in this class; when a check reports a patch, the call goes
     * to accessDispatch instead of the code that follows it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Implicit intent action built once in the static block from the package name, e.g. a package
     * a.b gives a.b.intent.action.SWITCH_DEV_ENVIRONMENT; it stays null if the static block's
     * patch branch runs instead.
     */
    public static final String switchDevEnvironmentAction;
    private View aboutUsView;
    private View logoutView;
    private TextView versionNameView;
    private TextView logOffView;
    private TextView scanView;
    /**
     * Latest log-off dialog, assigned in showLogOffDialog; the tv_cancel branch of onClick and
     * showCallPhoneDialog read it, and both are reachable only from buttons inside that dialog.
     */
    private Dialog logOffDialog;
    /**
     * Latest call dialog, assigned in showCallPhoneDialog and dismissed either from onClick or in
     * every branch of onCallPermissionResult.
     */
    private Dialog callPhoneDialog;
    /**
     * requestCameraPermission and callServicePhone dereference this field, so they depend on
     * createContentView having run first.
     */
    private PermissionManager permissionManager;

    static {
        // Starts as null so the final field is still assigned exactly once when the patch branch
        // skips the package-name concatenation.
        String action = null;
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "b992c8f8002bea429fe43fa6f7285067", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "b992c8f8002bea429fe43fa6f7285067", new Class[0], Void.TYPE);
        } else {
            action = AppContext.getInstance().getPackageName() + ".intent.action.SWITCH_DEV_ENVIRONMENT";
        }
        switchDevEnvironmentAction = action;
    }

    /**
     * Holds only the patch check; all view and helper fields are filled later in
     * createContentView.
     */
    public SettingActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "3bfafb47bfccb477685ad7269b51fd62", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "3bfafb47bfccb477685ad7269b51fd62", new Class[0], Void.TYPE);
        }
    }

    /**
     * Launches the screen from any context with an intent that carries no extras, since nothing in
     * this activity reads input from it.
     */
    public static void start(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, "f82ed99d2e592094364aadcdf9ea32ea", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, "f82ed99d2e592094364aadcdf9ea32ea", new Class[]{Context.class}, Void.TYPE);
        } else {
            context.startActivity(new Intent(context, SettingActivity.class));
        }
    }

    @Override
    public View createContentView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8391c8d9c586f9c6428f75c13657aaa6", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8391c8d9c586f9c6428f75c13657aaa6", new Class[0], View.class);
        }
        // Created before the view is returned, so the scan and call handlers find an instance once
        // the content exists.
        permissionManager = new PermissionManager(this);
        View view = View.inflate(this, MineResource.layout.activity_setting, null);
        scanView = (TextView) view.findViewById(MineResource.id.ll_scan);
        logoutView = view.findViewById(MineResource.id.ll_log_out);
        aboutUsView = view.findViewById(MineResource.id.ll_about_us);
        versionNameView = (TextView) view.findViewById(MineResource.id.tv_new_version_name);
        logOffView = (TextView) view.findViewById(MineResource.id.ll_log_off);
        // The scan row is shown only when AppContext reports scanning enabled; otherwise it is
        // GONE and takes no layout space.
        if (AppContext.getInstance().isScanEnabled()) {
            scanView.setVisibility(View.VISIBLE);
        } else {
            scanView.setVisibility(View.GONE);
        }
        return view;
    }

    public void initData() {
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "04e9216448977c8d97c63b4e4a5d1894", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "04e9216448977c8d97c63b4e4a5d1894", new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // Refreshed on every start by formatting the app's version name into the
        // setting_current_version_name string.
        versionNameView.setText(getString(MineResource.string.setting_current_version_name, ApiUtils.getVersionName(this)));
        // The logout row is only ever made visible here and never hidden, so for a logged-out user
        // it keeps the visibility the layout gives it.
        if (RetailAccountManager.getInstance().isLogin()) {
            logoutView.setVisibility(View.VISIBLE);
        }
        // Listeners are attached again on each start; setting the same listener replaces the
        // previous one, so repeated starts add nothing extra.
        logoutView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        logOffView.setOnClickListener(this);
        scanView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8a3a815b89cd662189e3904021b858bc", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8a3a815b89cd662189e3904021b858bc", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Added on resume and removed in onPause, so this screen is registered with
        // AppStateManager only while resumed.
        AppStateManager.getInstance().addListener((AppStateManager.AppStateListener) this);
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "0b437afea6017e0d48bf77cb9cc3e5ef", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "0b437afea6017e0d48bf77cb9cc3e5ef", new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        AppStateManager.getInstance().removeListener(this);
    }

    @Override
    public void setupToolbar(ActionBarBuilder builder) {
        if (PatchProxy.isSupport(new Object[]{builder}, this, changeQuickRedirect, false, "b681bc2b9c83981b0fba91120c8c1636", 4611686018427387904L, new Class[]{ActionBarBuilder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{builder}, this, changeQuickRedirect, false, "b681bc2b9c83981b0fba91120c8c1636", new Class[]{ActionBarBuilder.class}, Void.TYPE);
            return;
        }
        // Title plus a back arrow; rightButton is inherited from the base activity, and its click
        // leads to openDevEnvironment.
        builder.setTitle(MineResource.string.mine_setting).setBackEnabled(true);
        rightButton.setOnClickListener(v -> openDevEnvironment(v));
    }

    private void openDevEnvironment(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "bebaa098bd8defa95f3648ab1ca8e4a4", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "bebaa098bd8defa95f3648ab1ca8e4a4", new Class[]{View.class}, Void.TYPE);
        } else if (!DevEnvChecker.isEnabled() || !LoginChecker.check()) {
            return;
        } else {
            // Implicit intent addressed only by the package-derived action, so whichever activity
            // declares that action handles it.
            Intent intent = new Intent(switchDevEnvironmentAction);
            intent.addCategory("android.intent.category.DEFAULT");
            // The target starts in a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void showLogoutDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e09f54c41cd6066db000c37b09ffdeb7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e09f54c41cd6066db000c37b09ffdeb7", new Class[0], Void.TYPE);
            return;
        }
        AlertDialogBuilder alertBuilder = new AlertDialogBuilder(this);
        // Cancel passes a null listener; only the positive button continues to onLogoutConfirmed
        // and from there to logout2.
        alertBuilder.setMessage(MineResource.string.mine_logout_msg)
                .setNegativeButton(MineResource.string.mine_logout_cancel, null)
                .setPositiveButton(MineResource.string.mine_logout_ok, (dialog, which) -> onLogoutConfirmed(dialog, which));
        Dialog logoutDialog = alertBuilder.create();
        // A touch outside the dialog cancels it and leaves the account logged in.
        logoutDialog.setCanceledOnTouchOutside(true);
        logoutDialog.show();
    }

    /**
     * 退出登录确认
     */
    private void onLogoutConfirmed(DialogInterface dialog, int which) {
        if (PatchProxy.isSupport(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "7114f5152b8e0843d031f75921ac6f06", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialog, new Integer(which)}, this, changeQuickRedirect, false, "7114f5152b8e0843d031f75921ac6f06", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The dialog and button index are ignored; any positive confirmation logs out.
        this.logout2();
    }

    private void logout2() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "e13d301d50d4ade2d7e65d53aaa3dd68", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "e13d301d50d4ade2d7e65d53aaa3dd68", new Class[0], Void.TYPE);
            return;
        }

        // Logs the account out first, then resets PoiManager, and only then finishes this screen,
        // so both are cleared before it closes.
        RetailAccountManager.getInstance().logout();
        PoiManager.getInstance().reset();
        finish();
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "a5e19f3f79438ca5c7862da964fc4d1d", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "a5e19f3f79438ca5c7862da964fc4d1d", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // One listener serves both the screen rows and the buttons inside the two log-off dialogs,
        // so each branch matches a view id; an id not listed falls through with no effect.
        final int id = v.getId();
        if (id == MineResource.id.ll_about_us) {
            openAboutUs();
        } else if (id == MineResource.id.ll_log_out) {
            onLogoutClick();
        } else if (id == MineResource.id.ll_log_off) {
            showLogOffDialog();
        } else if (id == MineResource.id.tv_cancel) {
            // logOffDialog is set here because tv_cancel receives this listener only inside
            // showLogOffDialog, after the field is assigned.
            logOffDialog.dismiss();
        } else if (id == MineResource.id.tv_call_phone_confirm) {
            showCallPhoneDialog();
        } else if (id == MineResource.id.tv_cancel_call_phone) {
            // Same reasoning as above: tv_cancel_call_phone gets this listener only in
            // showCallPhoneDialog, after callPhoneDialog is assigned.
            callPhoneDialog.dismiss();
        } else if (id == MineResource.id.tv_call_phone) {
            // 拨打电话
            callServicePhone();
        } else if (id == MineResource.id.ll_scan) {
            // 请求相机权限
            requestCameraPermission();
        }
    }

    private void requestCameraPermission() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "09b86ed91dfa39579ebb61780bbe04c4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "09b86ed91dfa39579ebb61780bbe04c4", new Class[0], Void.TYPE);
            return;
        }
        // Requests CAMERA and hands each emitted result to onCameraPermissionResult.
        permissionManager.requestEach("android.permission.CAMERA").subscribe(result -> onCameraPermissionResult(result));
    }

    private void onCameraPermissionResult(PermissionResult result) {
        if (PatchProxy.isSupport(new Object[]{result}, this, changeQuickRedirect, false, "efacc70fe6ae13ced905b74220cc8876", 4611686018427387904L, new Class[]{PermissionResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{result}, this, changeQuickRedirect, false, "efacc70fe6ae13ced905b74220cc8876", new Class[]{PermissionResult.class}, Void.TYPE);
            return;
        }
        // The whole result object is appended to the log line, so its string form is recorded
        // whether or not the permission was granted.
        LogUtils.log("permission", "MineFragment openToolBox " + result, new Object[0]);
        // Granted opens the scan route through JumpUtils; any Throwable from the jump is caught
        // and logged so a failed launch does not leave this handler abnormally, while a denial
        // shows a toast and stays here.
        if (result.granted) {
            try {
                JumpUtils.jump(this, "/scancode/launch");
            } catch (Throwable err) {
                LogUtils.logError("throwable", "permission granted but start RetailCaptureActivity err");
            }
        } else {
            ToastUtils2.show(this, getString(MineResource.string.camera_permission_denied_msg));
        }
    }

    private void openAboutUs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "26bf45e57e6d7fcf0896c871979afeeb", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "26bf45e57e6d7fcf0896c871979afeeb", new Class[0], Void.TYPE);
            return;
        }
        // The click is reported before the about-us screen is opened.
        Analytics.reportClick("b_t6xmljvu");
        Intent aboutUsIntent = new Intent(this, AboutUsActivity.class);
        startActivity(aboutUsIntent);
    }

    private void onLogoutClick() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "51ae40c21825da5134d270e92585afe3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "51ae40c21825da5134d270e92585afe3", new Class[0], Void.TYPE);
            return;
        }
        // Reported before the confirmation dialog, so the event counts taps on the row, not
        // completed logouts.
        Analytics.reportClick("b_rniyxktn");
        this.showLogoutDialog();
    }

    private void showLogOffDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "cfdd5776107c9ba4c212cc2f49ce124d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "cfdd5776107c9ba4c212cc2f49ce124d", new Class[0], Void.TYPE);
            return;
        }
        // A plain builder with no title or buttons; the visible content comes entirely from the
        // inflated dialog_user_logoff layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(MineResource.layout.dialog_user_logoff, null);
        TextView cancelTw = (TextView) view.findViewById(MineResource.id.tv_cancel);
        TextView callPhoneTw = (TextView) view.findViewById(MineResource.id.tv_call_phone_confirm);
        // The custom layout is set on the window only after show(), when the dialog has built its
        // own layout, so the call is not overwritten by it.
        logOffDialog = builder.create();
        logOffDialog.show();
        logOffDialog.getWindow().setContentView(view);
        // Both buttons route to this activity's onClick, where tv_cancel closes the dialog and
        // tv_call_phone_confirm moves on to the call dialog.
        cancelTw.setOnClickListener(this);
        callPhoneTw.setOnClickListener(this);
    }

    private void showCallPhoneDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b3240869ae12ec94470be2997455a434", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b3240869ae12ec94470be2997455a434", new Class[0], Void.TYPE);
            return;
        }
        // Closes the log-off dialog first, so only the call dialog stays on screen.
        logOffDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(MineResource.layout.dialog_log_off_call_phone, null);
        TextView cancelTw = (TextView) view.findViewById(MineResource.id.tv_cancel_call_phone);
        TextView callPhoneTw = (TextView) view.findViewById(MineResource.id.tv_call_phone);
        // Built the same way as the log-off dialog: show first, then replace the window content
        // with the inflated layout.
        callPhoneDialog = builder.create();
        callPhoneDialog.show();
        callPhoneDialog.getWindow().setContentView(view);
        cancelTw.setOnClickListener(this);
        callPhoneTw.setOnClickListener(this);
    }

    private void callServicePhone() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "75080410bda19f5bd1ff9f20de3f2baf", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "75080410bda19f5bd1ff9f20de3f2baf", new Class[0], Void.TYPE);
            return;
        }
        // ACTION_CALL places the call directly rather than opening a dialer, which is why
        // CALL_PHONE is requested before this intent is started.
        final Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:5550123"));
        // The intent is built once here and captured by the lambda, so every emitted permission
        // result starts the same intent.
        permissionManager.requestEach("android.permission.CALL_PHONE").subscribe(result -> onCallPermissionResult(intent, result));
    }

    private void onCallPermissionResult(Intent intent, PermissionResult result) {
        if (PatchProxy.isSupport(new Object[]{intent, result}, this, changeQuickRedirect, false, "4263d054ed3497d48095377cf17319ec", 4611686018427387904L, new Class[]{Intent.class, PermissionResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent, result}, this, changeQuickRedirect, false, "4263d054ed3497d48095377cf17319ec", new Class[]{Intent.class, PermissionResult.class}, Void.TYPE);
        } else if (result.granted) {
            try {
                this.startActivity(intent);
                callPhoneDialog.dismiss();
            } catch (SecurityException securityException) {
                LogUtils.logError("throwable", "permission granted but start call phone err");
                callPhoneDialog.dismiss();
            }
        } else {
            ToastUtils2.show(SettingActivity.this, getString(MineResource.string.phone_permission_denied_msg));
            callPhoneDialog.dismiss();
        }
    }

    @Override
    @NonNull
    public String getPageId() {
        // Constant page id; it does not depend on any state of this screen.
        return "c_27dwmepr";
    }

    @Override
    public void onLogReported(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "230b48782313c5a978ccb7ae238c3aef", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "230b48782313c5a978ccb7ae238c3aef", new Class[]{Context.class}, Void.TYPE);
        } else {
            // Called as an AppStateListener once logs are reported; it shows a success toast, then
            // calls LogManager.clear().
            ToastUtils2.show("log report success");
            LogManager.clear();
        }
    }
}
