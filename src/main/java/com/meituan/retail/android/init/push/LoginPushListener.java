/*
 * Forwards each successful login to PushTokenReporter.reportPushToken, so the push token is
 * reported again once an account exists. PushTokenReporter.registerLoginListener registers the
 * shared instance below.
 */
package com.meituan.retail.android.init.push;

import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class LoginPushListener implements IAccountManager.OnLoginSuccessListener {
    /**
     * This shared instance is what gets passed to addOnLoginSuccessListener. It holds no fields,
     * so one object serves every login.
     */
    public static final LoginPushListener INSTANCE = new LoginPushListener();

    @Override // com.meituan.retail.c.android.account.IAccountManager.OnLoginSuccessListener
    public final void onLogin(RetailAccount retailAccount) {
        ChangeQuickRedirect changeQuickRedirect = PushTokenReporter.changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{retailAccount}, null, changeQuickRedirect, 7679230)) {
            PatchProxy.accessDispatch(new Object[]{retailAccount}, null, changeQuickRedirect, 7679230);
        } else {
            PushTokenReporter.reportPushToken();
        }
    }
}
