package com.dianping.base.push.medusa;

/**
 * Follows the state of the push: when the push token changed, the long-link push registers again
 * so that the registration carries it.
 */
public final class PushStateHandler {

    public void update(boolean tokenChanged) {
        if (tokenChanged) {
            MedusaPushManager.getInstance().register();
        }
    }
}
