/*
 * Keeps the location SDK's user id in step with the account: login and update push the account id
 * as text, logout sets it to an empty string, and a cancelled login leaves it as it was.
 */
package com.meituan.retail.core.android.poi.network;

import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.common.android.utils.Logger2;

public final class LocationAccountListener implements IAccountManager.OnAccountChangedListener {

    @Override
    public final void onLogin(RetailAccount account) {
        Logger2.logInfo("retail_account", "LocationProxy onLogin");
        LocationUtils.setUserid(account.id + "");
    }

    @Override
    public final void onLogout() {
        Logger2.logInfo("retail_account", "LocationProxy onLogout");
        LocationUtils.setUserid("");
    }

    /**
     * Nothing is sent to the SDK here, so the id set before the login attempt stays in place.
     */
    @Override
    public final void onLoginCanceled() {
    }

    @Override
    public final void onUpdate(RetailAccount account) {
        Logger2.logInfo("retail_account", "LocationProxy onUpdate");
        LocationUtils.setUserid(account.id + "");
    }
}
