/*
 * A shared, stateless validator that accepts editor input only when its text passes the
 * phone-number check in Utils.
 */
package com.meituan.passport;

import android.text.Editable;

import com.meituan.passport.utils.Utils;
import com.meituan.passport.view.PassportEditText;

public final class EditTextValidator implements PassportEditText.TextValidatorCallback {

	public static final EditTextValidator INSTANCE = new EditTextValidator();

	@Override
	public final boolean validateInput(Editable editable) {
		boolean loginStateFlag = LoginState.loginFlag;
		return Utils.isValidPhone(editable.toString());

	}


}
