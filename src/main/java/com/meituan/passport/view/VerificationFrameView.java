package com.meituan.passport.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The input of an SMS code: a code field that takes digits up to the code's length and asks for
 * verification as soon as the whole code is typed.
 */
public class VerificationFrameView extends FrameLayout {

    /** Hears that a whole code was typed. */
    public interface VerificationListener {
        void onVerify();
    }

    private final VerificationEditText codeInput;
    private final List<PassportEditText.TextChangeListener> textChangeListeners = new ArrayList<>();
    private VerificationListener verifyListener;
    private int length = 6;

    public VerificationFrameView(Context context) {
        this(context, null);
    }

    public VerificationFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        codeInput = new VerificationEditText(context, null);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        addView(codeInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (PassportEditText.TextChangeListener listener : textChangeListeners) {
                    listener.afterTextChanged(s);
                }
                if (s != null && s.length() == length && verifyListener != null) {
                    verifyListener.onVerify();
                }
            }
        });
    }

    /** The code typed so far. */
    public String getParam() {
        Editable text = codeInput.getText();
        return text == null ? "" : text.toString();
    }

    /** The number of digits of a whole code. */
    public void setLength(int length) {
        this.length = length;
        codeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void setVerifyListener(VerificationListener listener) {
        this.verifyListener = listener;
    }

    public void addTextChangeListener(PassportEditText.TextChangeListener listener) {
        if (listener != null) {
            textChangeListeners.add(listener);
        }
    }

    /** The login type and page the field's input events are reported under. */
    public void setReportInfo(String loginType, String page) {
        codeInput.reportModule = loginType;
        codeInput.reportPage = page;
    }

    /** A new code was sent: the field is emptied for it and takes the focus. */
    public void onCodeSent() {
        clearCode();
        codeInput.requestFocus();
    }

    /** The page came back to a code still valid: the field takes the focus again. */
    public void onCodeResumed() {
        codeInput.requestFocus();
    }

    /** Empties the field, e.g. after a wrong or expired code. */
    public void clearCode() {
        codeInput.setText("");
    }
}
