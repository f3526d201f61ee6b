/*
 * Sends the given message through the controller's client on every run, without the stopped or
 * pending-count checks that the once-task applies.
 */
package com.meituan.met.mercury.push;

import com.dianping.sdk.pike.PikeBaseListener;

public final class PushSendTask implements Runnable {

    public final PushController controller;
    public final PikeBaseListener message;

    @Override
    public final void run() {
        controller.client.send(message);
    }

    public PushSendTask(PushController controller, PikeBaseListener message) {
        this.controller = controller;
        this.message = message;
    }
}
