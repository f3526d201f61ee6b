package com.meituan.android.cashier.bean;

import android.view.View;

import com.meituan.android.neohybrid.core.NeoCompatDelegate;
import com.meituan.android.neohybrid.core.listener.ContainerListener;
import com.meituan.passport.cyberidentity.service.CyberIdentityLoginService;

import java.util.Map;

import rx.functions.Func2;

/**
 * One of two callbacks, chosen by type: 4, a container event that tells each container the loading
 * view (target, a View) is showing; 8, the first step of the network-identity sign-in, the
 * request-code call with the sign-in params (target, a Map) and the two strings it is combined
 * with.
 */
public final class TimerFinishCallback implements NeoCompatDelegate.ListenerCondition, Func2 {

    public final Object target;
    public final int type;

    public TimerFinishCallback(Object target, int type) {
        this.target = target;
        this.type = type;
    }

    /**
     * Never stops the walk, so every container up the chain hears of the loading view.
     */
    @Override
    public final boolean matches(ContainerListener listener) {
        listener.onShowLoading((View) target);
        return false;
    }

    @Override
    public final Object call(Object first, Object second) {
        return CyberIdentityLoginService.fetchRequestCode((Map) target, (String) first, (String) second);
    }
}
