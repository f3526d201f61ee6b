/*
 * Reacts to the login reply of a PikeServiceCore. On failure it marks the service logged out and
 * schedules another login, until the retry counter passes the configured maximum, unless unlimited
 * retries are enabled. On success it resets that counter, records the connection id and message-id
 * seed, and notifies listeners. It then, depending on configuration, resubscribes, clears sync ack
 * reports and starts the rrpc ack loop.
 */
package com.dianping.sdk.pike.service;

import com.dianping.sdk.pike.PikeCoreConfig;
import com.dianping.sdk.pike.handler.PacketHandler;
import com.dianping.sdk.pike.message.MessageIdGenerator;
import com.dianping.sdk.pike.packet.LoginReplyBean;
import com.dianping.sdk.pike.packet.ReplyBean;
import com.dianping.sdk.pike.util.PikeScheduler;
import com.meituan.miscmonitor.MiscMonitor;

public final class LoginReplyHandler extends PacketHandler.ReplyCallback {

    public final PikeServiceCore pikeService;

    public LoginReplyHandler(final PikeServiceCore pikeService) {
        this.pikeService = pikeService;
    }
    @Override
    public void onFailure(final int errorCode) {
        PikeServiceCore.setLoginSuccess(pikeService, false);
        // The counter is incremented before the comparison, so with maxLoginRetryTimes 3 the
        // fourth consecutive failure stops retrying. Only onSuccess resets it to zero.
        if (++pikeService.loginRetryCount > PikeCoreConfig.maxLoginRetryTimes && !pikeService.clientConfig.isLoginRetryUnlimited()) {
            MiscMonitor.log(pikeService.tag, "login beyond max times");
            return;
        }
        // Error code -64 retries immediately; every other code waits 1000 ms.
        long delayMs = errorCode == -64 ? 0 : 1000;
        pikeService.postDelayed(new Runnable() {
            @Override
            public void run() {
                MiscMonitor.log(pikeService.tag, "login retry");
                pikeService.login();
            }
        }, delayMs);
    }

    @Override
    public void onSuccess(final ReplyBean replyBean) {
        LoginReplyBean connectedReplyBean = (LoginReplyBean) replyBean;
        PikeServiceCore.setLoginSuccess(pikeService, true);
        // 登录成功之后,更新管理清理连接对应的ID
        pikeService.loginRetryCount = 0;
        pikeService.connectionState.connectionId = connectedReplyBean.connectionId;
        MessageIdGenerator.getInstance().setSeedId(connectedReplyBean.seedId);
        pikeService.onLoginSucceed();
        for (final EventListener2 listener2 : pikeService.bizRegistry.getListeners()) {
            if (listener2 != null) {
                listener2.onLoginSuccess();
            }
        }
        if (PikeCoreConfig.resubscribeOnLogin) {
            pikeService.subscriptionManager.resubscribe();
        }
        if (PikeCoreConfig.isSyncNewEnabled()) {
            if (pikeService.syncNewManager != null) {
                pikeService.syncNewManager.clearAckReport();
            }
        }
        if (PikeCoreConfig.rrpcAckLoopEnabled) {
            pikeService.prepareRrpcAck();
            //开启rrpc消息执行
            if (pikeService.rrpcAckLoopStarted.compareAndSet(false, true)) {
                MiscMonitor.log(pikeService.tag, "start rrpc consume ack loop");
                PikeScheduler.getInstance().schedule(pikeService.new RrpcAckLoopTask(), 1000);
            }
        }
    }

}
