/*
 * Bridges flag changes to a button: each onFlagChanged call enables the wrapped PassportButton
 * when the flag is true and disables it when false.
 */
package com.meituan.passport.view;

import com.meituan.passport.module.FlagChangeListener;

public final class ButtonEnableListener implements FlagChangeListener {
    public final PassportButton button;

    public ButtonEnableListener(PassportButton button) {
        this.button = button;
    }

    @Override
    public final void onFlagChanged(boolean flag) {
        this.button.setEnabled(flag);
    }
}
