/*
 * Rx action that MedusaPushConfig.listenLogin() subscribes to login events, so that push
 * registration is redone after logins.
 */
package com.meituan.retail.android.init.push;

import com.meituan.passport.UserCenter;
import com.meituan.robust.PatchProxy;

import rx.functions.Action1;

public final class LoginEventSubscriber implements Action1 {
    public final MedusaPushConfig config;

    @Override
    public final void call(Object loginEvent) {
        UserCenter.LoginEvent event = (UserCenter.LoginEvent) loginEvent;
        if (PatchProxy.isSupport(new Object[]{event}, config, MedusaPushConfig.changeQuickRedirect, 14851278)) {
            PatchProxy.accessDispatch(new Object[]{event}, config, MedusaPushConfig.changeQuickRedirect, 14851278);
        } else if (event != null && event.type != UserCenter.LoginEventType.cancel) {
            config.registerAgain();
        }
    }

    public LoginEventSubscriber(MedusaPushConfig medusaConfig) {
        this.config = medusaConfig;
    }
}
