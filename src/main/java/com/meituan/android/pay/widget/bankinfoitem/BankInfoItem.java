package com.meituan.android.pay.widget.bankinfoitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.cashier.CashierActionListener;
import com.meituan.android.pay.model.bean.BankFactor;
import com.meituan.android.pay.model.bean.FactorValueSug;
import com.meituan.android.pay.utils.HelpFunctionUtils;
import com.meituan.android.pay.widget.EditTextWithClearAndHelpButton;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.widgets.keyboard.PayKeyboardController;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

/**
 * One row of the bank-info page: the field's name, its input, the values offered for it, its foot
 * tip and the dividers above and below. The row's tag is the factor's key, under which fillData
 * puts the typed value. Subclasses give their own layout (createView) and set their input up
 * (setupView); both run in the constructor.
 */
@SuppressLint("ViewConstructor")
public class BankInfoItem extends LinearLayout {

    public final BankFactor bankFactor;
    public final PayKeyboardController keyboardController;
    public EditTextWithClearAndHelpButton editText;
    public View dividerUp;
    public View dividerDown;
    /** The least length of a valid input, spaces not counted. */
    public int minInputLength;

    public BankInfoItem(Context context, BankFactor bankFactor, PayKeyboardController keyboardController) {
        super(context);
        this.bankFactor = bankFactor;
        this.keyboardController = keyboardController;
        setOrientation(VERTICAL);
        setTag(bankFactor.getFactorKey());
        createView(context);
        editText = findViewById(R.id.bankinfo_edittext);
        dividerUp = findViewById(R.id.bankinfo_divider_up);
        dividerDown = findViewById(R.id.bankinfo_divider_down);
        bindFactor();
        setOnClickListener(new FocusOnClickListener(this));
        setupView();
    }

    public View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.mpay__bankinfo_item, this);
    }

    /** A plain row types with the pay keyboard when there is one. */
    public void setupView() {
        if (keyboardController != null) {
            editText.setKeyboardBuilder(keyboardController);
        }
    }

    public void bindFactor() {
        BankFactor.Display display = bankFactor.getDisplay();
        if (display != null) {
            ((TextView) findViewById(R.id.bankinfo_name)).setText(display.getFactorName());
            editText.setHint(display.getFactorHint());
        }
        if (!TextUtils.isEmpty(bankFactor.getDefaultValue())) {
            editText.setText(bankFactor.getDefaultValue());
        }
        TextView footTip = findViewById(R.id.bankinfo_foot_tip);
        if (!TextUtils.isEmpty(bankFactor.getFactorFootTip())) {
            footTip.setText(bankFactor.getFactorFootTip());
            footTip.setVisibility(VISIBLE);
        }
        if (bankFactor.getHelp() != null) {
            setDrawableHelpButton(getResources().getDrawable(R.drawable.mpay__bankinfo_help));
            editText.setOnHelpButtonClickListener(button -> HelpFunctionUtils.showHelpDialog(bankFactor.getHelp(), button));
        }
        if (!CollectionUtils.isEmpty(bankFactor.getFactorValueSugs())) {
            LinearLayout suggestions = findViewById(R.id.bankinfo_suggestions);
            for (FactorValueSug suggestion : bankFactor.getFactorValueSugs()) {
                TextView item = new TextView(getContext());
                item.setText(suggestion.getSugText());
                item.setOnClickListener(new SuggestionClickListener(this, suggestion.getSugText(), suggestion));
                suggestions.addView(item);
            }
            suggestions.setVisibility(VISIBLE);
        }
    }

    /**
     * Ending an edit with an input that is not valid shows the row's error tip on the input;
     * starting one clears it.
     */
    public static void onItemEditStateChanged(BankInfoItem item, String tip, boolean editing) {
        if (editing || item.editText.length() == 0 || item.isInputValid()) {
            item.editText.setError(null);
        } else if (!TextUtils.isEmpty(tip)) {
            item.editText.setError(tip);
        }
    }

    /**
     * The follow-up for a row whose input already has focus: the pay keyboard shows for it, as a
     * touch on the input would show it.
     */
    public static void handlePosted(BankInfoItem item) {
        if (item.keyboardController != null) {
            PayKeyboardController.showFor(item.keyboardController, item.editText);
        }
    }

    public boolean isInputValid() {
        String text = editText.getText().toString().replace(" ", "").trim();
        return !TextUtils.isEmpty(text) && text.length() >= minInputLength;
    }

    /**
     * Puts the row's value under its key when the input is valid: the value of a chosen
     * suggestion, else the typed text without spaces.
     */
    public void fillData(HashMap<String, String> data) {
        if (!isInputValid()) {
            return;
        }
        Object suggested = editText.getTag(R.id.mpay__suggestion_phone_edit_tag);
        data.put((String) getTag(), suggested instanceof String ? (String) suggested
                : editText.getText().toString().replace(" ", "").trim());
    }

    /** Ending an edit of this row then checks the input against the least length. */
    public void setErrorTip(int minInputLength, String errorTip) {
        this.minInputLength = minInputLength;
        editText.setOnEditStateChangeListener(new CashierActionListener(this, errorTip, 0));
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public InputFilter[] createLengthFilter(int maxLength) {
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
    }

    public void setDrawableHelpButton(Drawable drawable) {
        editText.setHelpButton(drawable);
    }

    public void setOnClickHelpButton(EditTextWithClearAndHelpButton.OnHelpButtonClickListener listener) {
        editText.setOnHelpButtonClickListener(listener);
    }

    public EditTextWithClearAndHelpButton getEditText() {
        return editText;
    }

    public void setContentEditTextId(int id) {
        editText.setId(id);
    }

    public EditTextWithClearAndHelpButton.TextListener getEditTextListener() {
        return editText.textListener;
    }

    public void setEditTextListener(EditTextWithClearAndHelpButton.TextListener listener) {
        editText.setTextListener(listener);
    }

    public View getDividerUp() {
        return dividerUp;
    }

    public View getDividerDown() {
        return dividerDown;
    }
}
