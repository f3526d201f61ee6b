/*
 * Relays edit-text events to the listeners held on an InputMobileView, reading those fields again
 * at every event, so listeners set or replaced later still get calls. Only afterTextChanged
 * reaches both the plain TextWatcher and the PassportEditText.TextChangeListener; the before and
 * on callbacks reach the TextWatcher alone. A null listener is skipped.
 */
package com.meituan.passport.view;

import android.text.Editable;
import android.text.TextWatcher;

public final class ForwardingTextWatcher implements TextWatcher {
    public final InputMobileView inputMobileView;

    public ForwardingTextWatcher(InputMobileView forgetPwdView) {
        inputMobileView = forgetPwdView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {

        TextWatcher textWatcher = inputMobileView.textWatcher;
        if (textWatcher != null) {
            textWatcher.afterTextChanged(editable);
        }

        // Runs after the plain TextWatcher has returned, and gets the same Editable object.
        PassportEditText.TextChangeListener textChangeListenerInternal = inputMobileView.textChangeListener;
        if (textChangeListenerInternal != null) {
            textChangeListenerInternal.afterTextChanged(editable);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        TextWatcher textWatcher = inputMobileView.textWatcher;
        if (textWatcher != null) {
            textWatcher.beforeTextChanged(charSequence, start, count, after);
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        TextWatcher textWatcher = inputMobileView.textWatcher;
        if (textWatcher != null) {
            textWatcher.onTextChanged(charSequence, start, before, count);
        }
    }


}
