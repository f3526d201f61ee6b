/*
 * Sends length reports for a PassportEditText. Flags stored on that field limit each kind to one
 * report. The first time the text has two or more characters, a report with true is sent. The
 * first time it holds exactly one character while that branch is skipped, a report with false is
 * sent.
 */
package com.meituan.passport.view;

import android.text.Editable;
import android.text.TextUtils;

import com.brirotix.impl.PassportUtils;

public final class PasswordLengthWatcher implements PassportEditText.TextChangeListener {
    public final PassportEditText editText;

    public PasswordLengthWatcher(PassportEditText defaultPasswordEditText) {
        editText = defaultPasswordEditText;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        if (editable != null) {
            String inputText = editable.toString();
            // This is checked before the single-character branch, so pasting "ab" into an empty
            // field sends only the true report at that moment.
            if (!editText.multiCharReported && !TextUtils.isEmpty(inputText) && inputText.length() >= 2) {
                editText.multiCharReported = true;
                PassportUtils.reportEditTextButton(editText.reportPage, editText.reportModule, editText.reportAction, true);
            } else {
                PassportEditText passportEditTextV3 = editText;
                if (!passportEditTextV3.singleCharReported && !TextUtils.isEmpty(inputText) && inputText.length() == 1) {
                    PassportEditText passportEditTextV32 = editText;
                    passportEditTextV32.singleCharReported = true;
                    PassportUtils.reportEditTextButton(passportEditTextV32.reportPage, editText.reportModule, editText.reportAction, false);
                }
            }
        }
    }
}
