package com.meituan.passport.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.meituan.passport.clickaction.ClickAction;
import com.meituan.passport.module.FlagChangeListener;
import com.meituan.passport.module.InputModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The passport's action button. It is enabled only while every input it controls on holds usable
 * input (an input module by its flag, another text field when not empty) and while its own enable
 * controller allows; a click runs its click action.
 */
public class PassportButton extends AppCompatButton {

    /** Lets a caller switch the button off (e.g. during a countdown) whatever its inputs hold. */
    public interface EnableControler {
        void setEnable(boolean enable);
    }

    private final List<Boolean> inputStates = new ArrayList<>();
    // Flag listeners are held weakly by input modules: keep them here.
    private final List<FlagChangeListener> flagListeners = new ArrayList<>();
    private boolean controllerEnabled = true;
    private ClickAction clickAction;

    public PassportButton(Context context) {
        this(context, null);
    }

    public PassportButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public PassportButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnClickListener(v -> onViewClicked(this, v));
    }

    /** A click: runs the click action while the button is enabled. */
    public static void onViewClicked(PassportButton button, View view) {
        if (button.isEnabled() && button.clickAction != null) {
            button.clickAction.onClick(view);
        }
    }

    public final void setClickAction(ClickAction action) {
        this.clickAction = action;
    }

    /** Adds an input the button's state follows. */
    public final void addControlerView(View view) {
        final int index = inputStates.size();
        if (view instanceof InputModule) {
            inputStates.add(Boolean.FALSE);
            FlagChangeListener listener = flag -> {
                inputStates.set(index, flag);
                updateEnabled();
            };
            flagListeners.add(listener);
            ((InputModule) view).register(listener);
        } else if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            inputStates.add(!TextUtils.isEmpty(textView.getText()));
            textView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    inputStates.set(index, !TextUtils.isEmpty(s));
                    updateEnabled();
                }
            });
        }
        updateEnabled();
    }

    public final void addEditText(TextView editText) {
        addControlerView(editText);
    }

    public final void bindInputView(View view) {
        addControlerView(view);
    }

    public final EnableControler getEnableControler() {
        return enable -> {
            controllerEnabled = enable;
            updateEnabled();
        };
    }

    private void updateEnabled() {
        boolean enabled = controllerEnabled;
        for (Boolean state : inputStates) {
            enabled &= state;
        }
        setEnabled(enabled);
    }
}
