package com.meituan.retail.core.android.poi.location;

import com.meituan.retail.c.android.account.IAccountManager;

/**
 * Clears the stored shipping address when the user logs out: it belongs to the account that
 * picked it. The located address stays.
 */
public final class LogoutListener implements IAccountManager.OnLogoutListener {

    private final LocationStore store;

    public LogoutListener(LocationStore store) {
        this.store = store;
    }

    @Override
    public void onLogout() {
        store.setShippingAddress(null);
    }
}
