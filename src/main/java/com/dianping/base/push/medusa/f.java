package com.dianping.base.push.medusa;

/**
 * What the app tells the long-link push (Medusa) about itself: the city, the device's uuid, the
 * user, whether privacy mode is on, and the listeners that make the push register again when one
 * of them changes (g()).
 */
public abstract class f {

    /** The city id, or "". */
    public abstract String a();

    /** The device's uuid; may wait until it is known. */
    public abstract String b();

    /** The logged-in user's id, or "-1". */
    public abstract String e();

    /** Whether the app runs in privacy mode (no push then). */
    public abstract boolean f();

    /** Listens to the app going to the foreground or background. */
    public abstract void h();

    /** Listens to privacy mode changes. */
    public abstract void i();

    /** Listens to city changes. */
    public abstract void j();

    /** Listens to uuid changes. */
    public abstract void k();

    /** Listens to logins and logouts. */
    public abstract void m();

    /** Something the registration holds changed: the push registers again. */
    public void g() {
        MedusaPushManager.getInstance().register();
    }

    /** Sets up every listener. */
    public void l() {
        i();
        j();
        m();
        h();
        k();
    }
}
