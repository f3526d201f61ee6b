/*
 * Shows the alternative login channels for the current login type and routes taps on them.
 * initData reads the fragment type from the arguments and fetches the matching items from
 * OAuthCenter. initView then builds them into the container and reports their exposure. Clicks go
 * through itemClickListener, which either navigates within the nav graph or, after the injected
 * checker approves the channel, hands the tap to a third-party sign-in call. The static first-load
 * flag is shared by every instance and stays set until resetFirstLoadDone is called.
 */
package com.meituan.passport.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.dianping.base.push.pushservice.i;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.passport.BasePassportFragment;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.passport.utils.LoginReporter;
import com.meituan.passport.utils.LoginUtils;
import com.meituan.passport.utils.OAuthItemsView;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.navigation.NavControllerUtils;
import com.brirotix.impl.PassportUtils;

import java.util.ArrayList;
import java.util.List;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class OtherLoginFragment extends BasePassportFragment {

    /**
     * Null when no arguments are given; otherwise it is sent with every report and compared
     * against "china_mobile" on click.
     */
    public String fragmentType;

    /**
     * Set in initView and also used to look up the NavController, so every navigation here depends
     * on initView having run.
     */
    public LinearLayout otherContainer;

    /**
     * Never null once initData has run; an empty list renders and reports nothing.
     */
    public List<OAuthItem> oauthItems;
    // Channel exposure is reported only on the first load.
    public static boolean sFirstLoadDone;
    /**
     * Injected through setOAuthChecker; while it is null, taps on OAuth channels produce only the
     * click reports.
     */
    public OAuthCenter.OAuthChecker oauthChecker;

    /**
     * Null items are skipped entirely; otherwise the click is reported first and then dispatched
     * on item.type. For example, "password_free" tapped on the "china_mobile" screen goes to the
     * phone login page instead of reopening the China Mobile page.
     */
    public OAuthItemsView.OnItemClickListener itemClickListener = new OAuthItemsView.OnItemClickListener() {
        @Override
        public final void onItemClick(OAuthItem item) {
            if (item != null) {
                String type = item.type;
                String name = item.name;
                LoginReporter.getInstance().reportOauthItemClick(getActivity(), fragmentType, type);
                if (TextUtils.equals(type, "password_free")) {
                    if (TextUtils.equals("china_mobile", fragmentType)) {
                        navigateToLoginPage();
                    } else {
                        NavControllerUtils.requireNavController(otherContainer).navigate(LoginNavigateType.ChinaMobile.getNavigationId());
                    }
                } else if (TextUtils.equals(type, "password_free")) {
                    NavControllerUtils.requireNavController(otherContainer).navigate(LoginNavigateType.ChinaMobile.getNavigationId());
                } else if (TextUtils.equals(type, "verification_code/password")) {
                    navigateToLoginPage();
                } else if (TextUtils.equals(type, "wangzheng")) {
                    if (oauthChecker != null) {
                        boolean isAvailable = oauthChecker.isAvailable(type);
                        PassportUtils.reportLoginButton(item.type, "点击");
                        if (isAvailable) {
                            // The "wangzheng" channel receives the fragment type, while other
                            // channels receive the display name.
                            i.r(OtherLoginFragment.this, type, fragmentType);
                        } else {
                            // An unavailable channel shows a failure message built from the item
                            // name.
                            LoginReporter.getInstance().showMessage(getActivity(), false, name + "登录");
                        }
                    }
                } else {
                    if (oauthChecker != null) {
                        boolean isAvailable = oauthChecker.isAvailable(type);
                        PassportUtils.reportLoginButton(item.type, "点击");
                        if (isAvailable) {
                            i.s(OtherLoginFragment.this, item.type, item.name);
                        } else {
                            LoginReporter.getInstance().showMessage(getActivity(), false,
                                    name + "登录");
                        }
                    }
                }
            }

            // Sent after dispatch for every non-null item, whichever branch ran.
            if (item != null) {
                PassportUtils.reportOauthTypeClick(item.type);
            }
        }
    };

    @Override
    public final void initData(@Nullable Bundle savedInstanceState) {
        Bundle data = getArguments();
        if (data != null) {
            fragmentType = data.getString("arg_fragment_type");
        }

        LoginRecord.LoginType loginType = LoginRecord.LoginType.fromLabel(fragmentType);
        oauthItems = OAuthCenter.INSTANCE.getOAuthItems(loginType);
        if (oauthItems == null) {
            oauthItems = new ArrayList<>();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.passport_fragment_login_other;
    }

    @Override
    public final void initView(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        otherContainer = rootView.findViewById(R.id.passport_other_container);
        OAuthItemsView oAuthItemsView = new OAuthItemsView(oauthItems, otherContainer);
        oAuthItemsView.setOnItemClickListener(itemClickListener);
        oAuthItemsView.populateItems();
        for (OAuthItem oAuthItem : oauthItems) {
            LoginReporter.getInstance().reportOauthItemExposure(getActivity(), fragmentType, oAuthItem.type);
            if (!sFirstLoadDone) {
                PassportUtils.reportOauthChannelExposure(oAuthItem.type);
            }
        }
        // The flag is set after the loop so that every item in the first build gets its channel
        // report.
        if (!sFirstLoadDone) {
            sFirstLoadDone = true;
        }
    }

    /**
     * Prefills the saved phone number and country code. Every other key is set to null, false or
     * 0, so the target page starts without carried-over state.
     */
    public final void navigateToLoginPage() {
        String phone = LoginRecord.getInstance(getActivity()).getPhoneNumber();
        String code = LoginRecord.getInstance(getActivity()).getCountryCode();
        Bundle bundle = new Bundle();
        bundle.putString("arg_phone_number", phone);
        bundle.putString("arg_country_code", code);
        bundle.putString("arg_ticket", null);
        bundle.putString("arg_requestCode", null);
        bundle.putString("arg_responseCode", null);
        bundle.putString("arg_yoda_result", null);
        bundle.putString("arg_poi_id", null);
        bundle.putBoolean("arg_voice_confirm", false);
        bundle.putInt("arg_action", 0);
        bundle.putBoolean("arg_is_voice", false);
        bundle.putBoolean("arg_is_checkbox_checked", false);
        bundle.putBoolean("arg_is_first_show", false);
        // The first login type opens the account/password page, all others the dynamic code page.
        switch (LoginRecord.getInstance(getActivity()).getLoginType().ordinal()) {
            case 0:
                NavControllerUtils.requireNavController(otherContainer).navigate(LoginNavigateType.AccountPassword.getNavigationId(), bundle);
                break;
            case 1:
                NavControllerUtils.requireNavController(otherContainer).navigate(LoginNavigateType.DynamicAccount.getNavigationId(), bundle);
                break;
            // Any later login type takes the same route as case 1.
            default:
                NavControllerUtils.requireNavController(otherContainer).navigate(LoginNavigateType.DynamicAccount.getNavigationId(), bundle);
                break;
        }
    }

    /**
     * Clears the shared flag so the next initView of any instance reports channel exposure again.
     */
    public static void resetFirstLoadDone () {
        sFirstLoadDone = false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The monitor markers bracket the delegated handling: enter and start before it, end and
        // exit after it.
        MiscMonitor.markEnter();
        MiscMonitor.markStart();
        LoginUtils.handleActivityResult(this, fragmentType, requestCode, resultCode, data);
        MiscMonitor.markEnd();
        MiscMonitor.markExit();
    }

    /**
     * Should be set before taps arrive; otherwise OAuth items are ignored.
     */
    public final void setOAuthChecker(OAuthCenter.OAuthChecker oauthChecker) {
        this.oauthChecker = oauthChecker;
    }
}
