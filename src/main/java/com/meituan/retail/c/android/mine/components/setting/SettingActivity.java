/*
 * Settings screen that shows the app version, an about-us entry, a logout entry shown for a
 * logged-in account, and an account-cancellation flow. Clicks from the layout rows and from the
 * buttons inside the custom dialogs all route through one onClick dispatcher keyed on view id.
 * Cancellation runs as a chain: a first dialog leads to a second dialog, which places a call to a
 * service number once the call permission is granted. The activity registers with
 * ForegroundTracker while resumed, and on logout it clears account and cached POI state before
 * finishing. Each method first asks PatchProxy whether a replacement is available and, if so, runs
 * that instead of its own body.
 */
package com.meituan.retail.c.android.mine.components.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.android.common.log.LogManager;
import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.app.ForegroundTracker;
import com.meituan.retail.c.android.mine.MineResourceIds;
import com.meituan.retail.c.android.mine.config.FeatureGate;
import com.meituan.retail.c.android.base.network.NetworkStatus;
import com.meituan.retail.c.android.permissions.PermissionRequest;
import com.meituan.retail.c.android.permissions.PermissionResult;
import com.meituan.retail.c.android.poi.cache.PoiCache;
import com.meituan.retail.commerce.android.report.ReportUtils;
import com.meituan.retail.c.android.ui.base.RetailBaseActivity;
import com.meituan.retail.c.android.ui.base.TitleBar;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.client.android.utils.AppInfoUtils;
import com.meituan.retail.client.android.utils.ToastUtils2;
import com.meituan.retail.c.android.widget.ToastWidget;
import com.meituan.retail.c.android.widget.dialog.AlertDialogBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * Keeps the two cancellation dialogs in fields so later clicks routed through onClick can dismiss
 * them. The views found in createContentView are used in onStart, so createContentView must run
 * first.
 */
public class SettingActivity extends RetailBaseActivity implements View.OnClickListener, ForegroundTracker.ForegroundListener {
    /**
     * Shared by every PatchProxy guard in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Intent action for the developer environment switch, built once when the class loads. It is
     * null if static initialization is dispatched to PatchProxy.
     */
    public static final String switchDevEnvAction;
    private View aboutUsView;
    /**
     * Set only in showCallPhoneDialog. The cancel button and onCallPermissionResult dismiss it
     * through this field.
     */
    private Dialog callPhoneDialog;
    /**
     * Set only in showLogOffDialog. Its cancel button and showCallPhoneDialog dismiss it through
     * this field.
     */
    private Dialog logOffDialog;
    private TextView logOffView;
    private View logOutView;
    /**
     * Created in createContentView. callServicePhone relies on it to request the call permission.
     */
    private PermissionRequest permissionRequester;
    private TextView versionNameView;

    static {
        // A final static field must be assigned on every path, so the dispatched branch leaves the
        // action null.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "444d48b7cdc90fc45e37b1ddaa49d4c7", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "444d48b7cdc90fc45e37b1ddaa49d4c7", new Class[0], Void.TYPE);
            switchDevEnvAction = null;
        } else {
            // Example: with package name a.b the action becomes
            // a.b.intent.action.SWITCH_DEV_ENVIRONMENT.
            switchDevEnvAction = AppContext.getInstance().getPackageName() + ".intent.action.SWITCH_DEV_ENVIRONMENT";
        }
    }

    /**
     * The body only runs the PatchProxy guard; real setup happens in createContentView.
     */
    public SettingActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c2ad5f4ec1c51484c6ae7a5f192c3436", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c2ad5f4ec1c51484c6ae7a5f192c3436", new Class[0], Void.TYPE);
        }
    }

    @Override
    public View createContentView() {
        // Inflates the settings layout and caches its rows in fields. Click listeners are attached
        // later in onStart, not here.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ea3a998369b92cff751ec3d9083ca6b6", 4611686018427387904L, new Class[0], View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ea3a998369b92cff751ec3d9083ca6b6", new Class[0], View.class);
        }
        // Bound to this activity, and set here before any click can reach callServicePhone.
        this.permissionRequester = new PermissionRequest(this);
        View inflate = View.inflate(this, MineResourceIds.Layout2.mine_activity_setting, null);
        this.logOutView = inflate.findViewById(MineResourceIds.Id.ll_log_out);
        this.aboutUsView = inflate.findViewById(MineResourceIds.Id.ll_about_us);
        this.versionNameView = (TextView) inflate.findViewById(MineResourceIds.Id.tv_new_version_name);
        // The log-off row is cast to TextView, so the layout must declare that id on a TextView.
        this.logOffView = (TextView) inflate.findViewById(MineResourceIds.Id.ll_log_off);
        return inflate;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onStart() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "13cc2853f2e60ef1eb0ebdc82fdec959", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "13cc2853f2e60ef1eb0ebdc82fdec959", new Class[0], Void.TYPE);
            return;
        }
        super.onStart();
        // Refreshes the version label on every start. The string resource takes the version name
        // as its format argument.
        this.versionNameView.setText(getString(MineResourceIds.Str.setting_current_version_name, AppInfoUtils.getVersionName(this)));
        // Visibility 0 is View.VISIBLE. This branch only reveals the row when an account is logged
        // in.
        if (RetailAccountManager.getInstance().isLogin()) {
            this.logOutView.setVisibility(0);
        }
        // These listeners are set again on each start. Setting a click listener replaces the
        // previous one, so repeated starts do not stack handlers.
        this.logOutView.setOnClickListener(this);
        this.aboutUsView.setOnClickListener(this);
        this.logOffView.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "affba44ea708b68148dac283ac4b8b35", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "affba44ea708b68148dac283ac4b8b35", new Class[0], Void.TYPE);
            return;
        }
        super.onResume();
        // Registered only while resumed and removed in onPause, so the tracker holds this activity
        // only between those two calls.
        ForegroundTracker.getInstance().addListener((ForegroundTracker.ForegroundListener) this);
    }

    @Override
    public void onPause() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d6159e8722c0737f35f93cb7d41bbba4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d6159e8722c0737f35f93cb7d41bbba4", new Class[0], Void.TYPE);
            return;
        }
        super.onPause();
        ForegroundTracker.getInstance().removeListener(this);
    }

    @Override
    public void onCreateMenu(TitleBar titleBar) {
        if (PatchProxy.isSupport(new Object[]{titleBar}, this, changeQuickRedirect, false, "ce859e67866068031d1e1236463eaa45", 4611686018427387904L, new Class[]{TitleBar.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{titleBar}, this, changeQuickRedirect, false, "ce859e67866068031d1e1236463eaa45", new Class[]{TitleBar.class}, Void.TYPE);
            return;
        }
        // setTitle returns the title bar, so the back button can be enabled in the same chain.
        titleBar.setTitle(MineResourceIds.Str.mine_setting).setBackEnabled(true);
        // A tap on this view goes to openDevEnvironmentSwitch, which checks its own conditions
        // before opening anything.
        this.newFoodMarketItemView.setOnClickListener(view -> openDevEnvironmentSwitch(view));
    }

    private void openDevEnvironmentSwitch(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "b1a41178a8efba20b27e245c9fb2d84b", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "b1a41178a8efba20b27e245c9fb2d84b", new Class[]{View.class}, Void.TYPE);
        } else if (FeatureGate.isEnabled() && NetworkStatus.isAvailable()) {
            // The intent is resolved implicitly by the action plus the default category. Implicit
            // startActivity calls only match filters that declare that category.
            Intent intent = new Intent(switchDevEnvAction);
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(268435456);
            startActivity(intent);
        }
    }

    private void showLogoutDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b8a5773cbd7fe4e607baa6a20faea4d8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b8a5773cbd7fe4e607baa6a20faea4d8", new Class[0], Void.TYPE);
            return;
        }
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        // The negative button has a null listener, so it only closes the dialog. Only the positive
        // button leads to onLogoutConfirm.
        alertDialogBuilder.setMessage(MineResourceIds.Str.mine_logout_msg).setNegativeButton(MineResourceIds.Str.mine_logout_cancel, null).setPositiveButton(MineResourceIds.Str.mine_logout_ok, (dialogInterface, which) -> onLogoutConfirm(dialogInterface, which));
        Dialog dialog = alertDialogBuilder.create();
        // Touching outside the dialog also closes it without logging out.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Ignores which dialog and button fired, because only the positive button is wired to this
     * method.
     */
    private void onLogoutConfirm(DialogInterface dialogInterface, int i) {
        if (PatchProxy.isSupport(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, "24b72e44fae1ad34cd520d7dbfd24c4f", 4611686018427387904L, new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{dialogInterface, new Integer(i)}, this, changeQuickRedirect, false, "24b72e44fae1ad34cd520d7dbfd24c4f", new Class[]{DialogInterface.class, Integer.TYPE}, Void.TYPE);
        } else {
            logout2();
        }
    }

    private void logout2() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "38615667ca54edea05f04b43fc8bb7b9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "38615667ca54edea05f04b43fc8bb7b9", new Class[0], Void.TYPE);
            return;
        }
        // Logs the account out first, then clears the POI cache, then finishes, so both are
        // cleared before the screen closes.
        RetailAccountManager.getInstance().logout();
        PoiCache.getInstance().clear();
        finish();
    }

    @Override
    public void onClick(View view) {
        // Every clickable row here and every button in the two cancellation dialogs registers this
        // activity as listener.
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "897eaea70a4829bc4e78a7172903fa70", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "897eaea70a4829bc4e78a7172903fa70", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Dispatches on view id. An id not listed below falls through with no action.
        int id = view.getId();
        if (id == MineResourceIds.Id.ll_about_us) {
            openAboutUs();
        } else if (id == MineResourceIds.Id.ll_log_out) {
            onLogoutClicked();
        } else if (id == MineResourceIds.Id.ll_log_off) {
            showLogOffDialog();
        } else if (id == MineResourceIds.Id.tv_cancel) {
            // This button exists only in the layout inflated by showLogOffDialog, so logOffDialog
            // is already set when it is tapped.
            this.logOffDialog.dismiss();
        } else if (id == MineResourceIds.Id.tv_call_phone_confirm) {
            // Moves from the first cancellation dialog to the call dialog. showCallPhoneDialog
            // dismisses the first dialog itself.
            showCallPhoneDialog();
        } else if (id == MineResourceIds.Id.tv_cancel_call_phone) {
            // This button exists only in the layout inflated by showCallPhoneDialog, which sets
            // callPhoneDialog before wiring it.
            this.callPhoneDialog.dismiss();
        } else if (id == MineResourceIds.Id.tv_call_phone) {
            // Starts the permission request. The call dialog is dismissed later in
            // onCallPermissionResult, not here.
            callServicePhone();
        }
    }

    private void openAboutUs() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "416f8f0ad73aea28fd73bee442be4e22", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "416f8f0ad73aea28fd73bee442be4e22", new Class[0], Void.TYPE);
            return;
        }
        // Reports the click event before navigating to the about-us screen.
        ReportUtils.report("b_t6xmljvu");
        startActivity(new Intent(this, AboutUsActivity.class));
    }

    private void onLogoutClicked() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6c20f824329753c6d956805489e31a78", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6c20f824329753c6d956805489e31a78", new Class[0], Void.TYPE);
            return;
        }
        // Reports the click before the confirmation dialog is shown, so the event is reported even
        // if the user cancels.
        ReportUtils.report("b_rniyxktn");
        showLogoutDialog();
    }

    private void showLogOffDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8406cb88ff19210bd40a66232809ebce", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8406cb88ff19210bd40a66232809ebce", new Class[0], Void.TYPE);
            return;
        }
        // The dialog comes from an empty builder and then receives the custom layout. Its two
        // buttons send their clicks back to onClick.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = LayoutInflater.from(this).inflate(MineResourceIds.Layout2.mine_dialog_user_logoff, null);
        TextView textView = (TextView) inflate.findViewById(MineResourceIds.Id.tv_cancel);
        TextView textView2 = (TextView) inflate.findViewById(MineResourceIds.Id.tv_call_phone_confirm);
        this.logOffDialog = builder.create();
        // show() comes before setContentView on the window. AlertDialog installs its own layout
        // when it is first shown, and that layout would replace content set earlier.
        this.logOffDialog.show();
        this.logOffDialog.getWindow().setContentView(inflate);
        textView.setOnClickListener(this);
        textView2.setOnClickListener(this);
    }

    private void showCallPhoneDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "fdc019687ee4d8900e6918df6c7b9c33", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "fdc019687ee4d8900e6918df6c7b9c33", new Class[0], Void.TYPE);
            return;
        }
        // Closes the first cancellation dialog so only one of the two dialogs is visible at a
        // time.
        this.logOffDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View inflate = LayoutInflater.from(this).inflate(MineResourceIds.Layout2.mine_dialog_log_off_call_phone, null);
        TextView textView = (TextView) inflate.findViewById(MineResourceIds.Id.tv_cancel_call_phone);
        TextView textView2 = (TextView) inflate.findViewById(MineResourceIds.Id.tv_call_phone);
        this.callPhoneDialog = builder.create();
        // Same order as in showLogOffDialog: the dialog is shown first, then its window content is
        // replaced with the custom layout.
        this.callPhoneDialog.show();
        this.callPhoneDialog.getWindow().setContentView(inflate);
        textView.setOnClickListener(this);
        textView2.setOnClickListener(this);
    }

    private void callServicePhone() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "23722f65c48733e1acb7660320505086", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "23722f65c48733e1acb7660320505086", new Class[0], Void.TYPE);
            return;
        }
        // ACTION_CALL places the call directly instead of opening the dialer, which is why
        // CALL_PHONE is requested before starting it.
        Intent intent = new Intent("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:5550123"));
        // The intent is built before the request and captured by the callback, which receives the
        // permission result.
        this.permissionRequester.request("android.permission.CALL_PHONE").subscribe(result -> onCallPermissionResult(intent, result));
    }

    private void onCallPermissionResult(Intent intent, PermissionResult permissionResult) {
        if (PatchProxy.isSupport(new Object[]{intent, permissionResult}, this, changeQuickRedirect, false, "3564942341a18d0325125cb5e25db02d", 4611686018427387904L, new Class[]{Intent.class, PermissionResult.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent, permissionResult}, this, changeQuickRedirect, false, "3564942341a18d0325125cb5e25db02d", new Class[]{Intent.class, PermissionResult.class}, Void.TYPE);
        } else if (permissionResult.granted) {
            try {
                startActivity(intent);
                // Dismissed only after startActivity returns. If startActivity throws, the catch
                // block dismisses the dialog instead.
                this.callPhoneDialog.dismiss();
            } catch (SecurityException e) {
                // The exception is logged with a fixed message and not rethrown, so the screen
                // stays open.
                Logger.error("throwable", "permission granted but start call phone err");
                this.callPhoneDialog.dismiss();
            }
        } else {
            // On denial the user sees a toast and no call is placed.
            ToastUtils2.show(this, getString(MineResourceIds.Str.phone_permission_denied_msg));
            this.callPhoneDialog.dismiss();
        }
    }

    @Override
    @NonNull
    public String getPageId() {
        // Fixed, non-null page id for this screen.
        return "c_27dwmepr";
    }

    @Override
    public void onReportSuccess(Context context) {
        // Shows a fixed toast, then notifies LogManager that the log report succeeded.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "a3e2b486dcc84aa06d8fcd57aa51a106", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "a3e2b486dcc84aa06d8fcd57aa51a106", new Class[]{Context.class}, Void.TYPE);
            return;
        }
        ToastWidget.show("log report success");
        LogManager.onReportSuccess();
    }
}
