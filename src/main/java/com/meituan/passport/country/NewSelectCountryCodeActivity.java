/*
 * Shows the country code picker: the activity sets its layout and places a CountryCodeFragment in
 * its container, which leaves all selection work to that fragment.
 */
package com.meituan.passport.country;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.meituan.passport.BasePassportActivity;
import com.meituan.passport.PassportResources;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class NewSelectCountryCodeActivity extends BasePassportActivity {
    public static ChangeQuickRedirect changeQuickRedirect;

    public NewSelectCountryCodeActivity() {
        // The constructor only offers the call to PatchProxy; there is no field to initialise.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1940c165633150cd098fbbd577c68846", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1940c165633150cd098fbbd577c68846", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void initView(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "00b3d276e58330a71d33afaa3818c5c9", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "00b3d276e58330a71d33afaa3818c5c9", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        setContentView(PassportResources.layout.passport_activity_select_country);
        Fragment fragment = CountryCodeFragment.newInstance(CountryCodeFragment.class);
        // A plain commit, unlike commitAllowingStateLoss, throws if the activity state has already
        // been saved; replace means a repeated initView leaves one fragment in the container
        // rather than stacking copies.
        getSupportFragmentManager().beginTransaction().replace(PassportResources.id.activity_container, fragment).commit();
    }
}
