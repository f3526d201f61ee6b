package com.meituan.passport.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.meituan.passport.clickaction.ClickActionParamSource;
import com.meituan.passport.module.FlagChangeListener;
import com.meituan.passport.module.InputModule;
import com.meituan.passport.module.WeakListenerRegistry;

/**
 * The passport's text field. After each change it works out whether its input is usable (by the
 * validator when one is set, else by a minimum length) and tells its flag listeners, so buttons can
 * follow it; the text change itself goes to the text change listener.
 */
public class PassportEditText extends AppCompatEditText implements InputModule {

    /** Hears the text after each change. */
    public interface TextChangeListener {
        void afterTextChanged(Editable editable);
    }

    /** Decides whether the input is usable. */
    public interface TextValidatorCallback {
        boolean validateInput(Editable editable);
    }

    public boolean singleCharReported;
    public boolean multiCharReported;
    public String reportPage;
    public String reportModule;
    public String reportAction;

    private final WeakListenerRegistry flagListeners = WeakListenerRegistry.create();
    // Held strongly as well: the registry keeps only weak references.
    private FlagChangeListener flagListener;
    private TextChangeListener textChangeListener;
    private TextValidatorCallback validator;
    private int enableLength = 1;

    public PassportEditText(Context context) {
        this(context, null);
    }

    public PassportEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PassportEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onAfterTextChanged(PassportEditText.this, s);
            }
        });
    }

    /** What a field does after its text changed: notify the text listener, then the flag listeners. */
    public static void onAfterTextChanged(PassportEditText editText, Editable editable) {
        if (editText.textChangeListener != null) {
            editText.textChangeListener.afterTextChanged(editable);
        }
        editText.flagListeners.notifyStateChanged(editText.isInputValid(editable));
    }

    public final boolean isInputValid(Editable editable) {
        if (validator != null) {
            return editable != null && validator.validateInput(editable);
        }
        return editable != null && editable.length() >= enableLength;
    }

    @Override
    public final void register(FlagChangeListener listener) {
        if (listener == null) {
            return;
        }
        flagListener = listener;
        flagListeners.register(listener);
        listener.onFlagChanged(isInputValid(getText()));
    }

    public final void setFlagChangeListener(FlagChangeListener listener) {
        register(listener);
    }

    public final void bindInputModule(FlagChangeListener listener) {
        register(listener);
    }

    public final void setTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public final void setEnableControler(TextValidatorCallback validator) {
        this.validator = validator;
        flagListeners.notifyStateChanged(isInputValid(getText()));
    }

    public final void setEnableLength(int length) {
        this.enableLength = length;
        flagListeners.notifyStateChanged(isInputValid(getText()));
    }

    /** The text the field holds when the request is built. */
    public final ClickActionParamSource<String> getParamAction() {
        return () -> getText() == null ? "" : getText().toString();
    }

    /** Shows a sign-in error on the field; field and method name what failed, for the log. */
    public final void showError(String error, String field, String method) {
        setError(TextUtils.isEmpty(error) ? null : error);
        com.alipay.sdk.m.u.b_2.y("PassportEditText.showError", field + " / " + method, String.valueOf(error));
    }

    /** Sets the text, and a spoken label naming what the field holds. */
    public final void setTextWithLabel(String text, String label, String extra) {
        setText(text);
        if (!TextUtils.isEmpty(label)) {
            setContentDescription(TextUtils.isEmpty(text) ? label : label + " " + text);
        }
        if (text != null && getText() != null) {
            setSelection(getText().length());
        }
    }
}
