/*
 * Enforces the text-area question's character limit after each edit and keeps the counter, the
 * panel's submit state and the stored answer in step with the text. afterTextChanged is the only
 * callback that does any work. When it trims the text, its setText call fires it again with the
 * trimmed text, and that second pass updates the counter, the state and the answer.
 */
package com.meituan.android.ptexperience.view.menu;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The text-area question's watcher: caps the text at the limit, shows "n/limit", keeps the
 * answer in entrance.virtualAnswer and tells the panel whether the question is answered.
 */
public final class TextCountWatcher implements TextWatcher {
    public final TextAreaQuestionView owner;
    public final EditText editText;
    public final int limit;
    public final TextView counterView;

    public TextCountWatcher(TextAreaQuestionView owner, EditText editText, int limit, TextView counterView) {
        this.owner = owner;
        this.editText = editText;
        this.limit = limit;
        this.counterView = counterView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            int size = editText.getText().length();
            // A limit of 0 or below means no cap. Example: with limit 200 and 203 characters
            // pasted, the text is cut to the first 200, the cursor goes to the end, and this pass
            // returns.
            if (limit > 0 && size > limit) {
                editText.setText(s.subSequence(0, limit));
                editText.setSelection(limit);
                return;
            }
            if (counterView != null) {
                counterView.setText(size + "/" + limit);
            }
            if (owner.callback != null) {
                // The question counts as answered when it has any text, or when no answer is
                // required.
                owner.callback.onStateChanged(size > 0 || !owner.entrance.answerRequired);
            }
            owner.entrance.virtualAnswer = editText.getText().toString();
        } catch (Throwable ignored) {
        }
    }
}
