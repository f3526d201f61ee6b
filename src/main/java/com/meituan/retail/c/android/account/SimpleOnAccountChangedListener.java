/*
 * Implements every OnAccountChangedListener callback as an empty method, so a subclass can
 * override only the events it needs and ignore the rest.
 */
package com.meituan.retail.c.android.account;

import com.meituan.retail.c.android.bean.RetailAccount;

public class SimpleOnAccountChangedListener implements IAccountManager.OnAccountChangedListener {


    @Override
    public void onLogin(RetailAccount account) {

    }

    @Override
    public void onLoginCanceled() {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onUpdate(RetailAccount retailAccount) {

    }
}
