/*
 * Base for modules that report user login changes as onUserLoginStatusChange. init stores the
 * dispatcher and starts the subclass's listening only when that event is not blacklisted in the
 * MSI config. Both send methods check the same gate again before emitting, either as a JSON event
 * on the dispatcher or as a common broadcast. isLoginEnabled calls refreshLoginState on every
 * check, so init and each send also refresh the subclass's login state first.
 */
package com.meituan.msi.module;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.bean.EventType;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.util.JsonUtils;
import com.meituan.msi.util.MsiConfigManager;

public abstract class BaseLoginStatusEvent implements ApiModule {
    public EventDispatcher dispatcher;
    public MsiContext msiContext;

    public final void dispatchLoginStatus(@NonNull Object status) {
        // Sending before init has set the dispatcher does nothing, and the config gate is not
        // reached.
        if (dispatcher == null) return;
        if (!isLoginEnabled()) return;
        dispatcher.dispatchJsonEvent("onUserLoginStatusChange", JsonUtils.toJson(status));
    }

    @Override
    public final void init(Context context, EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        if (isLoginEnabled()) {
            startLoginListening();
        }
    }

    @Override
    public final void destroy(Context context) {
        stopLoginListening();
    }

    @Override
    public final void setMsiContext(MsiContext msiContext) {
        this.msiContext = msiContext;
    }

    public final void broadcastLoginStatus(@NonNull Object status) {
        if (dispatcher == null) return;
        if (!isLoginEnabled()) return;
        BroadcastEvent event = new BroadcastEvent("onUserLoginStatusChange", status);
        event.setEventType(EventType.COMMON_EVENT);
        dispatcher.broadcast(event);
    }

    public final boolean isLoginEnabled() {
        MsiConfigManager.MsiConfig config = MsiConfigManager.getConfig();
        refreshLoginState();
        return !config.isBlackListEvent("onUserLoginStatusChange");
    }

    public abstract void refreshLoginState();

    public abstract void startLoginListening();

    public abstract void stopLoginListening();

}
