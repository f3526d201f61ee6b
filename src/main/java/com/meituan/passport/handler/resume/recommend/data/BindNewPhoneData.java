package com.meituan.passport.handler.resume.recommend.data;

import java.io.Serializable;

/**
 * The error data of a login that asks to bind a new phone: the masked number now bound and its
 * country code.
 */
public class BindNewPhoneData implements Serializable {
    public String maskMobile;
    public String countryCode;
}
