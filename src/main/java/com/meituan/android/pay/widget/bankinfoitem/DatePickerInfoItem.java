/*
 * A form row for a date typed with a "/" separator. createView inflates the date layout into this
 * item. setupView adds the payment keyboard when one is given, plus a DateTextWatcher. fillData
 * writes the value into the submit map under the view's tag.
 */
package com.meituan.android.pay.widget.bankinfoitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.meituan.android.pay.model.bean.BankFactor;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.meituan.android.paybase.utils.textwatcher.DateTextWatcher;
import com.meituan.android.paybase.widgets.keyboard.PayKeyboardController;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

@SuppressLint("ViewConstructor")
public final class DatePickerInfoItem extends BankInfoItem {

    public DatePickerInfoItem(Context context, BankFactor bankFactor, PayKeyboardController keyboardController) {
        super(context, bankFactor, keyboardController);
        NativeCodeRemovalMonitor.reportClassMethod("DatePickerInfoItem", "DatePickerInfoItem");
    }

    @Override
    public final View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.mpay__datepicker_info_item, this);
    }

    @Override
    public final void fillData(HashMap<String, String> data) {
        // The date is submitted without the "/" separator
        if (isInputValid())
          data.put((String) getTag(), this.editText.getText().toString().trim().replace("/", ""));
    }

    @Override
    public final void setupView() {
        // Without a controller the field keeps its default keyboard.
        if (this.keyboardController != null)
          this.editText.setKeyboardBuilder(this.keyboardController);
        setErrorTip(1, "");
        this.editText.addTextChangedListener(new DateTextWatcher(this.editText));
    }
}
