/*
 * Handles an auth reply packet. When it carries an alias, that alias replaces the business id's
 * alias list in the session cache; with alias merging on, the alias also joins the known-alias
 * set. The newest listener registered for that business id, if any, then gets an AuthInfo holding
 * the reply's attributes, auth flag and send-window limits, followed by the reply's route.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeCoreConfig;
import com.dianping.sdk.pike.auth.AuthInfo;
import com.dianping.sdk.pike.handler.PacketHandler;
import com.dianping.sdk.pike.message.SendWindow;
import com.dianping.sdk.pike.packet.AuthReply;
import com.dianping.sdk.pike.packet.BasePacket;

import java.util.ArrayList;
import java.util.Arrays;

public final class AuthReplyHandler extends PacketHandler.Callback {
    public final PikeServiceCore service;

    public AuthReplyHandler(PikeServiceCore pikeServiceCore) {
        this.service = pikeServiceCore;
    }

    @Override
    public final void onPacketReceived(BasePacket packet) {
        AuthReply reply = (AuthReply) packet;
        // With no alias in the reply, the stored aliases are left untouched, but the listener
        // below is still notified.
        if (androidx.core.math.CommonUtils.isNotEmpty(reply.alias)) {
            // Overwrites any aliases stored earlier for this business id with a one-element list
            // rather than adding to them.
            this.service.sessionCache.bizAliases.put(reply.bizId, new ArrayList(Arrays.asList(reply.alias)));
            if (PikeCoreConfig.aliasMergeEnabled) {
                this.service.sessionCache.knownAliases.add(reply.alias);
            }
        }
        EventListener2 listener = this.service.receiverRegistry.getLatestListener(reply.bizId);
        if (listener != null) {
            AuthInfo authInfo = new AuthInfo();
            authInfo.attributes = reply.attributes;
            authInfo.authenticated = reply.authenticated;
            SendWindow sendWindow = new SendWindow();
            // Window size, retry limit and timeout reach the listener bundled in a SendWindow, set
            // as the AuthInfo message.
            sendWindow.setWindowSize(reply.windowSize);
            sendWindow.setMaxRetry(reply.maxRetry);
            sendWindow.setTimeoutMillis(reply.timeoutMillis);
            authInfo.message = sendWindow;
            // The listener sees the auth result before the route change.
            listener.onAuthResult(authInfo);
            listener.onRouteChanged(reply.route);
        }
    }
}
