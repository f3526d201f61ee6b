package com.meituan.passport.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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

    public final VerificationEditText inputEditText;
    /** The code as the field's watcher read it last. */
    public String inputText = "";
    private final List<PassportEditText.TextChangeListener> textChangeListeners = new ArrayList<>();
    private VerificationListener verifyListener;
    private int length = 6;

    public VerificationFrameView(Context context) {
        this(context, null);
    }

    public VerificationFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputEditText = new VerificationEditText(context, null);
        inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        addView(inputEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inputEditText.addTextChangedListener(new VerificationTextWatcher(this));
    }

    /** Hands the code typed to the listeners, and asks for verification once it is whole. */
    public void updateState() {
        Editable text = inputEditText.getText();
        for (PassportEditText.TextChangeListener listener : textChangeListeners) {
            listener.afterTextChanged(text);
        }
        if (inputText.length() == length && verifyListener != null) {
            verifyListener.onVerify();
        }
    }

    /** The code typed so far. */
    public String getParam() {
        Editable text = inputEditText.getText();
        return text == null ? "" : text.toString();
    }

    /** The number of digits of a whole code. */
    public void setLength(int length) {
        this.length = length;
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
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
        inputEditText.reportModule = loginType;
        inputEditText.reportPage = page;
    }

    /** A new code was sent: the field is emptied for it and takes the focus. */
    public void onCodeSent() {
        clearCode();
        inputEditText.requestFocus();
    }

    /** The page came back to a code still valid: the field takes the focus again. */
    public void onCodeResumed() {
        inputEditText.requestFocus();
    }

    /** Empties the field, e.g. after a wrong or expired code. */
    public void clearCode() {
        inputEditText.setText("");
    }
}
