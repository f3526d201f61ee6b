package com.meituan.passport.country.phonecontroler;

import android.text.TextWatcher;
import android.widget.EditText;

/**
 * The phone number rules of one country code: the valid input length, how a number is grouped for
 * display and masked, and the watcher that keeps an input field grouped while typing.
 */
public interface CountryPhoneController {
    int getMinLength();

    int getMaxLength();

    String formatNumber(String number);

    String maskPhone(String number);

    TextWatcher createTextWatcher(EditText editText);
}
