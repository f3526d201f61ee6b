package com.meituan.msc.modules.api.msi.api;

import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;

/**
 * MSC's keyboard API: hideKeyboard (the "msc" table's entry) is MSI's, whose work this class takes
 * over; onKeyboardHeightChange is the event that pages listen to.
 */
@MsiApiEnv(name = "msc")
public class KeyboardApi extends com.meituan.msi.api.keyboard.KeyboardApi {

    @MsiApiMethod(name = "onKeyboardHeightChange", isCallback = true)
    public void onKeyboardHeightChange() {
    }
}
