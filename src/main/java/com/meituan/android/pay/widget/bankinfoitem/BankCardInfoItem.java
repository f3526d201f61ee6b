/*
 * A form row for entering a bank card number. createView inflates the card-number layout into this
 * item and keeps its BankCardNumEditText in cardNumberEdit. setupView then sets up the inherited
 * editText: the payment keyboard when a controller exists, a length filter, an error tip and a
 * CardNumberTextWatcher. setAfterTextChangedListener forwards to cardNumberEdit, so it needs
 * createView to have run first. The five-argument constructor also installs a help-button icon and
 * its click listener.
 */
package com.meituan.android.pay.widget.bankinfoitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.android.pay.model.bean.BankFactor;
import com.meituan.android.pay.widget.BankCardNumEditText;
import com.meituan.android.pay.widget.EditTextWithClearAndHelpButton;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paybase.utils.textwatcher.CardNumberTextWatcher;
import com.meituan.android.paybase.widgets.keyboard.PayKeyboardController;
import com.meituan.retail.v.android.R;

@SuppressLint("ViewConstructor")
public final class BankCardInfoItem extends BankInfoItem {
    /**
     * Assigned only in createView and null before it runs.
     */
    public BankCardNumEditText cardNumberEdit;

    public BankCardInfoItem(Context context, BankFactor bankFactor, PayKeyboardController keyboardController) {
        super(context, bankFactor, keyboardController);
        // Reports which constructor ran, by class name and a label. The other constructor sends a
        // different label.
        NativeCodeRemovalMonitor.reportClassMethod("BankCardInfoItem", "BankCardInfoItem1");
    }

    @Override
    public final View createView(Context context) {
        // Because this item is passed as the root, the layout is attached to it and the call
        // returns the item itself rather than a separate child.
        View view = LayoutInflater.from(context).inflate(R.layout.mpay__bankcard_info_item, this);
        cardNumberEdit = (BankCardNumEditText) view.findViewById(R.id.bankinfo_edittext);
        return view;
    }

    @Override
    public final void setupView() {
        // With no controller the field keeps its default keyboard, and the security keyboard type
        // is never set.
        if (this.keyboardController != null) {
            this.editText.setKeyboardBuilder(this.keyboardController);
            this.editText.setSecurityKeyBoardType(1);
        }
        setInputType(2);
        setFilters(createLengthFilter(23));
        setErrorTip(12, this.getContext().getString(R.string.mpay__bank_item_error_tip_bank_card_length));
        this.editText.addTextChangedListener(new CardNumberTextWatcher(this.editText));
    }

    /**
     * Sets up the same things as the three-argument constructor, then hands the drawable and
     * listener to the base-class help-button setters.
     */
    public BankCardInfoItem(Context context, BankFactor bankFactor, Drawable drawable, EditTextWithClearAndHelpButton.OnHelpButtonClickListener helpButtonClickListener, PayKeyboardController keyboardController) {
        super(context, bankFactor, keyboardController);
        NativeCodeRemovalMonitor.reportClassMethod("BankCardInfoItem", "BankCardInfoItem2");
        setDrawableHelpButton(drawable);
        setOnClickHelpButton(helpButtonClickListener);
    }

    public void setAfterTextChangedListener(BankCardNumEditText.AfterTextChangedListener afterTextChangedListener) {
        cardNumberEdit.setAfterTextChangedListener(afterTextChangedListener);
    }
}
