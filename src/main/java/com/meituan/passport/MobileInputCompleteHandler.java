package com.meituan.passport;

import com.meituan.passport.view.InputMobileView;

/**
 * What a screen does once the phone number is typed (the number is read from the field before it
 * runs).
 */
public abstract class MobileInputCompleteHandler implements InputMobileView.InputCompleteListener {
}
