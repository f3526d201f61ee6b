package com.meituan.passport;

import com.meituan.passport.clickaction.ClickActionParamSource;

/**
 * Whether a login page's button may be used: both the agreement and the privacy boxes must be
 * ticked. Each box's flag listener updates its half and tells the page.
 */
public final class LoginState {

    /** Set while a login request is under way. */
    public static boolean loginFlag;

    /** Told whether the button may be used now. */
    public interface StateCallback {
        void onEnabledChanged(boolean enabled);
    }

    public boolean agreementFlag;
    public boolean privacyFlag;
    public StateCallback stateCallback;
    public final ClickActionParamSource paramSource;

    public LoginState(ClickActionParamSource paramSource, StateCallback stateCallback) {
        this.paramSource = paramSource;
        this.stateCallback = stateCallback;
    }
}
