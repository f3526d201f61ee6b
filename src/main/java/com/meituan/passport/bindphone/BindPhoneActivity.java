/*
 * Hosts the phone-binding flow. It reads the ticket, page and login type from the launching
 * Intent, sets up the toolbar and the navigation container, and opens the BindDynamic destination
 * first. Back presses are routed by the label of the current destination, and each kind of page
 * may show a retain dialog once before it lets the user leave. Two flags record whether that
 * dialog is still pending, one for BindChinaMobile and one shared by both dynamic-code pages.
 * NavigationListener, registered in onCreate, rewires the toolbar back button on navigation and
 * calls back into showRetainDialog and onBackPressed.
 */
package com.meituan.passport.bindphone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.RestrictTo;

import com.dianping.base.push.pushservice.LoginHelper;
import com.meituan.passport.BaseActivity;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.utils.ActionBarHelper;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.StatisticsWriter;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportToolbar;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.navigation.NavControllerUtils;
import com.sankuai.meituan.navigation.common.NavDestination;
import com.brirotix.impl.PassportUtils;

@RestrictTo({RestrictTo.Scope.LIBRARY_GROUP})
public final class BindPhoneActivity extends BaseActivity {
    // Static, so it is shared by every instance. The phone-input fragment overwrites it on resume,
    // and isPhoneBindPage compares against it.
    public static String pageTag = "-999";
    // True until the BindChinaMobile retain dialog has been shown or disabled. Once it is false,
    // back leaves without asking.
    public boolean chinaMobileRetainPending;
    // One flag for both BindDynamic and BindDynamicVerify, so showing the dialog on either page
    // suppresses it on the other.
    public boolean dynamicRetainPending;
    public View fragmentContainer;
    public NavigationListener navigationListener;
    public String ticket;
    public PassportToolbar toolbar;
    // Comes from the Intent, with a default when the extra is absent, and is passed only to the
    // bind-page-enter report.
    public int code;
    public String currentPage;
    public String loginType;

    public BindPhoneActivity() {
        this.navigationListener = new NavigationListener(this);
        // Both flags start true, so the first back press on each kind of page asks before leaving.
        this.chinaMobileRetainPending = true;
        this.dynamicRetainPending = true;
    }

    @Override
    public final void applyTheme() {
        // Display type 1 selects the elder theme, and any other value selects the normal one.
        if (ActionBarHelper.getDisplayType() == 1) {
            setTheme(R.style.BindPhoneThemeElder);
        } else {
            setTheme(R.style.BindPhoneThemeNormal);
        }
    }

    @Override
    public final void onBackPressed() {
        // With no current destination, or one without a label, the back press does nothing at all.
        NavDestination destination = NavControllerUtils.requireNavController(this.fragmentContainer).getCurrentDestination();
        if (destination != null && destination.getLabel() != null) {
            // On BindDynamic the first back press only shows the dialog. After that, back leaves
            // through the default handling and records a false OAuth result.
            if (NavagateNode.fromLabel(destination.getLabel().toString()) == NavagateNode.BindDynamic) {
                if (this.dynamicRetainPending) {
                    showRetainDialog(Utils.getString(R.string.passport_bind_phone_retain_dialog_content), Utils.getString(R.string.passport_bind_continue_login), NavagateNode.BindDynamic);
                    return;
                } else {
                    super.onBackPressed();
                    LoginHelper.setOauthResult(false);
                    return;
                }
            }
            // On BindDynamicVerify, once the dialog has been shown, back navigates up one
            // destination instead of leaving the activity.
            if (NavagateNode.fromLabel(destination.getLabel().toString()) == NavagateNode.BindDynamicVerify) {
                if (this.dynamicRetainPending) {
                    showRetainDialog(Utils.getString(R.string.passport_bind_phone_retain_dialog_content_v2), Utils.getString(R.string.passport_bind_continue_wait_dynamic_code), NavagateNode.BindDynamicVerify);
                    return;
                } else {
                    NavControllerUtils.requireNavController(this.fragmentContainer).navigateUp();
                    return;
                }
            }
            // Any other labelled destination falls through to the BindChinaMobile flag and dialog.
            if (this.chinaMobileRetainPending) {
                showRetainDialog(Utils.getString(R.string.passport_bind_phone_retain_dialog_content), Utils.getString(R.string.passport_bind_continue_login), NavagateNode.BindChinaMobile);
            } else {
                super.onBackPressed();
                LoginHelper.setOauthResult(false);
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatisticsWriter.disableAutoPageView(this);
        if (getIntent() == null) {
            finish();
        }
        // The extras are read even if finish() was requested. A missing string comes back as null,
        // and a missing code gives the default.
        this.ticket = getIntent().getStringExtra("ticket");
        this.currentPage = getIntent().getStringExtra("currentPage");
        this.loginType = getIntent().getStringExtra("loginType");
        this.code = getIntent().getIntExtra("code", 101155);
        LoginReporter.getInstance().reportBindPageEnter(this, this.loginType, "-999", this.code);
        // A null or empty ticket only schedules finish(). The rest of this method still runs,
        // because finish() does not return early.
        if (TextUtils.isEmpty(this.ticket)) {
            finish();
        }
        setContentView(R.layout.passport_activity_login_navigation_bindphone);
        PassportToolbar passportToolbar = (PassportToolbar) findViewById(R.id.toolbar);
        this.toolbar = passportToolbar;
        setSupportActionBar(passportToolbar);
        getSupportActionBar().show();
        this.fragmentContainer = findViewById(R.id.fragment_container);
        // Registered before the first navigate, so the listener also handles the first
        // destination.
        NavControllerUtils.requireNavController(this.fragmentContainer).addOnNavigatedListener(this.navigationListener);
        PluginRegistry.getInstance().getPlugin();
        LoginUtils.prepareBind();
        com.alipay.sdk.m.u.b_2.y("switchToFirstFragment", "node:" + PathRecord$PathNode.DYNAMIC.getUniqueCode(), "");
        // Arguments of the first page: only the ticket is known at this point
        String firstTicket = this.ticket;
        Bundle args = new Bundle();
        args.putString("arg_phone_number", null);
        args.putString("arg_country_code", null);
        args.putString("arg_ticket", firstTicket);
        args.putString("arg_requestCode", null);
        args.putString("arg_responseCode", null);
        args.putString("arg_yoda_result", null);
        args.putString("arg_poi_id", null);
        args.putBoolean("arg_voice_confirm", false);
        args.putInt("arg_action", 0);
        args.putBoolean("arg_is_voice", false);
        args.putBoolean("arg_is_checkbox_checked", false);
        args.putBoolean("arg_is_first_show", false);
        args.putString("currentPage", this.currentPage);
        args.putString("loginType", this.loginType);
        DynamicBindPhoneFragment.resetSmsState();
        // Uses the same bundle keys that the phone-input fragment sends to BindDynamicVerify. Only
        // the ticket, page and login type are set here.
        Utils.navigateTo(this, NavagateNode.BindDynamic.getNavigationId(), args);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    // Shows the "stay" dialog at most once per kind of page
    public final void showRetainDialog(final String content, final String confirmText, final NavagateNode navagateNode) {
        // The flag is cleared before the dialog is built, so a second call for the same kind
        // returns early. Nodes other than the three named ones skip both checks and always show
        // the dialog.
        if (navagateNode == NavagateNode.BindChinaMobile) {
            if (!this.chinaMobileRetainPending) {
                return;
            } else {
                this.chinaMobileRetainPending = false;
            }
        } else if (navagateNode == NavagateNode.BindDynamic || navagateNode == NavagateNode.BindDynamicVerify) {
            if (!this.dynamicRetainPending) {
                return;
            } else {
                this.dynamicRetainPending = false;
            }
        }
        Utils.hideSoftInput(this);
        final String cancelText = Utils.getString(R.string.passport_bind_phone_retain_dialog_cancel_btn);
        ConfirmDialog.Builder builder = ConfirmDialog.Builder.create();
        builder.disableTitle();
        builder.setMessage(content);
        builder.setPositiveText(confirmText);
        builder.setNegativeText(cancelText);
        // Confirm only reports the click and leaves the navigation as it is.
        builder.setPositiveListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LoginReporter.getInstance().reportRetainDialogClick(BindPhoneActivity.this, BindPhoneBaseFragment.getLoginTypeName(BindPhoneActivity.this.loginType), confirmText, navagateNode);
            }
        });
        builder.setNegativeListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                LoginReporter.getInstance().reportRetainDialogClick(BindPhoneActivity.this, BindPhoneBaseFragment.getLoginTypeName(BindPhoneActivity.this.loginType), cancelText, navagateNode);
                // Cancel calls onBackPressed again, and the flag is now false. On BindDynamic the
                // activity leaves, and on BindDynamicVerify it navigates up, with no second
                // dialog.
                BindPhoneActivity.this.onBackPressed();
            }
        });
        builder.setButtonStyle(2);
        builder.setLayoutId(R.layout.passport_fragment_privacy_agreement_dialog);
        builder.disableCancelOnTouch();
        ConfirmDialog dialog = builder.build();
        // Together with disableCancelOnTouch, this leaves the two buttons as the way the dialog is
        // meant to be answered.
        dialog.setDialogCancelable(false);
        dialog.showDialog(getSupportFragmentManager(), "quitAlertDialog");
        LoginReporter.getInstance().reportRetainDialogShow(this, BindPhoneBaseFragment.getLoginTypeName(this.loginType), navagateNode);
    }

    public static String getPageTag() {
        return pageTag;
    }

    public static boolean isPhoneBindPage() {
        // Uses reference equality. It matches when the tag was set from the identical literal, as
        // the phone-input fragment's onResume does, because equal string literals are interned.
        return pageTag == "输入手机号绑定";
    }

    public static void setPageTag(String tag) {
        pageTag = tag;
    }

    // After this call, back on either dynamic page skips the dialog.
    public final void disableDynamicRetain() {
        this.dynamicRetainPending = false;
    }

    public final void disableChinaMobileRetain() {
        this.chinaMobileRetainPending = false;
    }

    // Reports a back click with a fixed label and the given page type. The activity argument is
    // not read.
    public static void reportBack(BindPhoneActivity bindPhoneActivity, String pageType) {
        PassportUtils.reportBackButtonDefault("返回", pageType);
    }
}
