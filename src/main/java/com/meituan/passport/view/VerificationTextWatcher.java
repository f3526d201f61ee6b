/*
 * After each edit, copies the field text into the frame view's inputText and then refreshes it
 * through updateState; the before and on callbacks do nothing.
 */
package com.meituan.passport.view;

import android.text.Editable;
import android.text.TextWatcher;

public final class VerificationTextWatcher implements TextWatcher {
    public final VerificationFrameView frameView;

    public VerificationTextWatcher(VerificationFrameView verificationFrameView) {
        frameView = verificationFrameView;
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable editable) {

        VerificationFrameView verificationFrameView = this.frameView;
        // The text is read from inputEditText rather than from the Editable argument, and it is
        // stored before updateState so the refresh sees the new value.
        verificationFrameView.inputText = verificationFrameView.inputEditText.getText().toString();

        this.frameView.updateState();
    }
}
