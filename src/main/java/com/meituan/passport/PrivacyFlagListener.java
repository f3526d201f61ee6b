/*
 * Stores the privacy flag on the owning LoginState and reports the combined enabled state to that
 * state's callback.
 */
package com.meituan.passport;

import com.meituan.passport.module.FlagChangeListener;

public final class PrivacyFlagListener implements FlagChangeListener {


    public final LoginState owner;

    @Override
    public final void onFlagChanged(boolean flag) {
        LoginState state = this.owner;
        state.privacyFlag = flag;
        LoginState.StateCallback callback = state.stateCallback;
        if (callback != null) {
            // Enabled only when the agreement flag is also set; with no callback, only the flag is
            // stored.
            callback.onEnabledChanged(state.agreementFlag && flag);

        }
    }

    public PrivacyFlagListener(LoginState state) {
        this.owner = state;
    }
}
