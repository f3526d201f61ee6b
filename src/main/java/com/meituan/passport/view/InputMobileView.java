package com.meituan.passport.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.meituan.passport.clickaction.ClickActionParamSource;
import com.meituan.passport.pojo.Mobile;
import com.meituan.passport.utils.Utils;

/**
 * The phone number field of the older bind-phone screen: it relays the field's edits to the
 * listeners set on it, closes the keyboard on a tap outside the field, and keeps the number typed
 * (without spaces) for the next step.
 */
public class InputMobileView extends LinearLayout implements ClickActionParamSource<Mobile> {

    /** Told when the user finished typing the number and went on. */
    public interface InputCompleteListener {
        void onInputComplete();
    }

    public final EditText inputEditText;
    public TextWatcher textWatcher;
    public PassportEditText.TextChangeListener textChangeListener;
    public View.OnClickListener clickListener;
    public View clickedView;
    public InputCompleteListener completeListener;
    public String inputText = "";
    public String countryCode = "86";

    public InputMobileView(Context context) {
        this(context, null);
    }

    public InputMobileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inputEditText = new EditText(context);
        inputEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        addView(inputEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        inputEditText.addTextChangedListener(new ForwardingTextWatcher(this));
        setOnClickListener(new InputMobileViewClickListener(this));
        clickedView = this;
    }

    /** The action a "next" button runs: it takes the number typed and tells the listener. */
    public MobileInputClickAction createCompleteAction() {
        return new MobileInputClickAction(this);
    }

    /** Shows the number kept, e.g. after the screen comes back. */
    public void refresh() {
        if (!inputText.equals(inputEditText.getText().toString().replace(" ", ""))) {
            inputEditText.setText(inputText);
        }
    }

    @Override
    public Mobile getParam() {
        return new Mobile(inputEditText.getText().toString().replace(" ", ""), countryCode);
    }

    /** The typed number is accepted when it is a valid mobile number, its spaces left out. */
    public static boolean validateInput(InputMobileView view, Editable editable) {
        return editable != null && Utils.isValidPhone(editable.toString().replace(" ", ""));
    }
}
