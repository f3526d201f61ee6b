package com.meituan.passport.pojo.param;

import com.meituan.passport.pojo.Mobile;

/**
 * The bound number whose SMS code the rebinding checked: the number and its country code, the
 * ticket the rebinding runs under, and the code entered with the answer code of its SMS. The new
 * number's bind request sends them along.
 */
public class Phone extends Mobile {
    public String ticket;
    public String code;
    public String responseCode;

    public Phone(String number, String countryCode, String ticket, String code, String responseCode) {
        super(number, countryCode);
        this.ticket = ticket;
        this.code = code;
        this.responseCode = responseCode;
    }
}
