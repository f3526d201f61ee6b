/*
 * A clear button for one EditText. It stays hidden until setControlerView binds a field, and a
 * watcher on that field then shows it while the field holds text. A tap empties the field and
 * gives it the focus, and the same watcher then hides the button again.
 */
package com.meituan.passport.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The clear button of a text field: shown while the field holds text, a tap empties it.
 */
public class PassportClearTextView extends AppCompatImageView {

    private EditText controlerView;

    public PassportClearTextView(Context context) {
        this(context, null);
    }

    public PassportClearTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Hidden from the start, so nothing shows before a field is bound.
        setVisibility(View.GONE);
        setOnClickListener(v -> {
            if (controlerView != null) {
                controlerView.setText("");
                controlerView.requestFocus();
            }
        });
    }

    public final void setControlerView(EditText editText) {
        this.controlerView = editText;
        if (editText == null) {
            setVisibility(View.GONE);
            return;
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateVisibility();
            }
        });
        // Sets the state for text the field already holds, since the watcher runs only on later
        // changes.
        updateVisibility();
    }

    public final void setClearTextBtnContent(String description) {
        setContentDescription(description);
    }

    private void updateVisibility() {
        // TextUtils.isEmpty counts both null and "" as empty: "a" shows the button, "" hides it.
        setVisibility(controlerView != null && !TextUtils.isEmpty(controlerView.getText()) ? View.VISIBLE : View.GONE);
    }
}
