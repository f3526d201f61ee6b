/*
 * Pairs two Object fields with two interfaces. As a listener condition, the fields are an event
 * name and a JSONObject passed to handleEvent, whose result becomes the match. As an Rx Func2,
 * they are a BindMobileTask and an Integer, forwarded with the two string arguments to
 * bindMobileLoginWithConfirm.
 */
package com.meituan.android.neohybrid.core;

import org.json.JSONObject;

import com.meituan.android.neohybrid.core.listener.ContainerListener;
import com.meituan.passport.service.BindMobileTask;

import rx.functions.Func2;

public final class ParamsNotifier implements NeoCompatDelegate.ListenerCondition, Func2 {
    public final Object container;
    public final Object json;

    public ParamsNotifier(Object container, Object json) {
        this.container = container;
        this.json = json;
    }

    @Override // com.meituan.android.neohybrid.core.NeoCompatDelegate.ListenerCondition
    public final boolean matches(ContainerListener containerListener) {
        return containerListener.handleEvent((String) this.container, (JSONObject) this.json);
    }

    @Override // rx.functions.Func2
    public final Object call(Object first, Object second) {
        return BindMobileTask.bindMobileLoginWithConfirm((BindMobileTask) this.container, (Integer) this.json, (String) first, (String) second);
    }
}
