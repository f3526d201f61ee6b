/*
 * Hosts the password retrieval flow: start packs a phone number and country code into an Intent,
 * and onCreate reads them back, sets up the toolbar and passes them as arguments to the first step
 * of a navigation controller inside fragment_container. A navigation callback built in the
 * constructor retitles and restyles the toolbar whenever the controller moves between steps, and
 * its back icon goes through the activity's own back handling. Each method first asks PatchProxy
 * whether a replacement is registered; if one is, it dispatches to it and returns without running
 * its own body.
 */
package com.meituan.passport.mtui.retrieve;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;

import com.meituan.passport.PassportResources;
import com.meituan.passport.mtui.PassportArguments;
import com.meituan.passport.mtui.R;
import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportToolbar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.navigation.NavController;
import com.sankuai.meituan.navigation.NavControllerUtils;
import com.sankuai.meituan.navigation.common.NavDestination;

public class RetrievePassportActivity extends AppCompatActivity {

    /**
     * Consulted by the PatchProxy guard in each of this class's methods; the anonymous callback
     * checks its own changeQuickRedirect instead.
     */
    public static ChangeQuickRedirect quickRedirect;

    private PassportToolbar toolbar;
    /**
     * Filled from the launching Intent in readIntentExtras and handed to the first step; null when
     * the extra was not supplied.
     */
    private String phoneNumber;
    private String countryCode;

    /**
     * The callback is created here so that it already exists when initViews registers it during
     * onCreate.
     */
    public RetrievePassportActivity() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "21f4447d39b00fce4181fcf79514fb18", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "21f4447d39b00fce4181fcf79514fb18", new Class[0], Void.TYPE);
            return;
        }

        // Updates the toolbar whenever the retrieve flow moves to another step
        navigationListener = new NavController.Callback() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onNavigate(@NonNull NavDestination state) {
                if (PatchProxy.isSupport(new Object[]{state}, this, changeQuickRedirect, false, "e6d3b67067145698b6ee1c4290937eb7", 4611686018427387904L, new Class[] {NavDestination.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{state}, this, changeQuickRedirect, false, "e6d3b67067145698b6ee1c4290937eb7", new Class[] {NavDestination.class}, Void.TYPE);
                    return;
                }
                // The destination label must be non-null; its text is mapped to a step through
                // RetrieveNavigateType.fromValue.
                RetrieveNavigateType type = RetrieveNavigateType.fromValue(state.getLabel().toString());
                // The account and security-check steps share one title and the new-password step
                // gets another; any other type keeps whatever title was set before.
                switch (type) {
                    case InputAccount:
                    case CheckSecurity:
                        RetrievePassportActivity.this.toolbar.setTitle(R.string.passport_retrieve_login_password);
                        break;
                    case InputNewPassword:
                        RetrievePassportActivity.this.toolbar.setTitle(R.string.passport_retrieve_checksecurity_toreset);
                    default:
                        break;
                }

                // The back icon, its theme tint and the bar background are reapplied on every
                // navigation, whatever the step type.
                RetrievePassportActivity.this.toolbar.setBackImage(R.drawable.passport_actionbar_back,
                        view -> onBackClick(view));
                RetrievePassportActivity.this.toolbar.setBackImageColor(
                        Utils.getThemeColor(RetrievePassportActivity.this));
                RetrievePassportActivity.this.toolbar.setContainerBackground(R.color.passport_actionbar_bg);
            }

            public void onBackClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "c7c02606d353da8e25a283c3f7a4f02e", 4611686018427387904L, new Class[] {View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "c7c02606d353da8e25a283c3f7a4f02e", new Class[] {View.class}, Void.TYPE);
                    return;
                }
                // Resolves to the enclosing activity's onBackPressed, so the toolbar back icon
                // behaves like the system back key.
                onBackPressed();
            }
        };
    }

    /**
     * Registered with the navigation controller in initViews and assigned in the constructor.
     */
    private NavController.Callback navigationListener;

    /**
     * The extra keys must match the ones read in readIntentExtras; null values are passed through
     * unchanged.
     */
    public static void start(Context context, String phoneNumber, String countryCode) {
        if (PatchProxy.isSupport(new Object[]{context, phoneNumber, countryCode}, null, quickRedirect, true, "3ea4fe62d1b3bcee61c3d2abfa1ce099", 4611686018427387904L, new Class[] {Context.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, phoneNumber, countryCode}, null, quickRedirect, true, "3ea4fe62d1b3bcee61c3d2abfa1ce099", new Class[] {Context.class, String.class, String.class}, Void.TYPE);
            return;
        }
        Intent intent = new Intent(context, RetrievePassportActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("countryCode", countryCode);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, "f926a57c3e1a11163b4ecbcc0c77fcdf", 4611686018427387904L, new Class[] {Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, "f926a57c3e1a11163b4ecbcc0c77fcdf", new Class[] {Bundle.class}, Void.TYPE);
            return;
        }
        // setTheme runs before initViews calls setContentView, so the inflated layout picks up
        // LoginTheme; the extras are read first because showRetrieveFragment needs phoneNumber and
        // countryCode.
        super.onCreate(savedInstanceState);
        setTheme(PassportResources.style.LoginTheme);
        readIntentExtras(savedInstanceState);
        initViews(savedInstanceState);
    }

    private void readIntentExtras(Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, "b89628c4d633dda89ff35abcf69977a7", 4611686018427387904L, new Class[] {Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, "b89628c4d633dda89ff35abcf69977a7", new Class[] {Bundle.class}, Void.TYPE);
            return;
        }
        // Without an intent both fields stay null, and the first step then receives null
        // arguments.
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phoneNumber");
            countryCode = getIntent().getStringExtra("countryCode");
        }
    }

    private void initViews(Bundle savedInstanceState) {

        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, quickRedirect, false, "3a4a6ebefd1289d466ef693f18d9d416", 4611686018427387904L, new Class[] {Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, quickRedirect, false, "3a4a6ebefd1289d466ef693f18d9d416", new Class[] {Bundle.class}, Void.TYPE);
            return;
        }
        setContentView(R.layout.passport_activity_retrieve);
        // The toolbar has to exist before the listener is registered, because onNavigate writes to
        // it; the listener is added before any navigation so that the first step also sets the
        // title.
        initToolbar();
        NavControllerUtils.requireNavController(findViewById(R.id.fragment_container))
                .addOnNavigatedListener(navigationListener);
        // Runs only on a fresh start; when the activity is recreated with saved state, the first
        // step is not pushed again.
        if (savedInstanceState == null) {
            showRetrieveFragment();
        }
    }

    private void initToolbar() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "ec22351dce217350eb3399567ad120f4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "ec22351dce217350eb3399567ad120f4", new Class[0], Void.TYPE);
            return;
        }
        toolbar = (PassportToolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the action bar's own title, so the visible titles come only from the setTitle
        // calls in onNavigate.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void showRetrieveFragment() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "b331a195aef7fc53e81c8ed5dcf654d6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "b331a195aef7fc53e81c8ed5dcf654d6", new Class[0], Void.TYPE);
            return;
        }
        // Arguments for the first step carry the phone number and country code, either of which
        // may be null.
        Bundle args = new PassportArguments.Builder()
                .phoneNumber(phoneNumber)
                .countryCode(countryCode)
                .build();

        // Navigating to the InputAccount value fires the registered callback, which sets the
        // retrieve-login-password title for that step.
        NavControllerUtils
                  .requireNavController(findViewById(R.id.fragment_container))
                .navigate(RetrieveNavigateType.InputAccount.getValue(), args);
    }
}
