package com.dianping.base.push.medusa;

/**
 * What the app tells the long-link push (Medusa) about itself: the city, the device's uuid, the
 * user, whether privacy mode is on, and the listeners that make the push register again when one
 * of them changes (registerAgain()).
 */
public abstract class MedusaConfig {

    /** The city id, or "". */
    public abstract String getCityId();

    /** The device's uuid; may wait until it is known. */
    public abstract String getUuid();

    /** The logged-in user's id, or "-1". */
    public abstract String getUserId();

    /** Whether the app runs in privacy mode (no push then). */
    public abstract boolean isPrivacyMode();

    /** Listens to the app going to the foreground or background. */
    public abstract void listenForeground();

    /** Listens to privacy mode changes. */
    public abstract void listenPrivacyMode();

    /** Listens to city changes. */
    public abstract void listenCity();

    /** Listens to uuid changes. */
    public abstract void listenUuid();

    /** Listens to logins and logouts. */
    public abstract void listenLogin();

    /** Something the registration holds changed: the push registers again. */
    public void registerAgain() {
        MedusaPushManager.getInstance().register();
    }

    /** Sets up every listener. */
    public void setUpListeners() {
        listenPrivacyMode();
        listenCity();
        listenLogin();
        listenForeground();
        listenUuid();
    }
}
