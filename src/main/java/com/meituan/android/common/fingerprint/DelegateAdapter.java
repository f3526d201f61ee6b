/*
 * Wraps a single object behind three interfaces, and each method casts it to its own type. run
 * parses it as a JSON string into pay parameters, get reads the app value from a
 * FingerprintConfig2's context, and onClickButton passes an IdentifyCardFragment and the dialog to
 * its handler. The static factories fix the string and fragment forms.
 */
package com.meituan.android.common.fingerprint;

import android.app.Dialog;

import com.meituan.android.common.fingerprint.utils.AppInfo;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.identifycardrecognizer.fragment.IdentifyCardFragment;
import com.meituan.android.paybase.dialog.BasePayDialog.OnButtonClickListener;
import com.meituan.android.paybase.utils.PayParams;
import com.meituan.android.paybase.utils.ResultUtils.ThrowingSupplier;

public final class DelegateAdapter implements ValueSupplier, ThrowingSupplier, OnButtonClickListener {
    public final Object source;

    public DelegateAdapter(Object source) {
        this.source = source;
    }

    public static ThrowingSupplier wrapString(String json) {
        return new DelegateAdapter(json);
    }

    public static OnButtonClickListener wrapFragment(IdentifyCardFragment fragment) {
        return new DelegateAdapter(fragment);
    }

    /**
     * Parsing exceptions propagate to the caller, as the ThrowingSupplier signature allows.
     */
    @Override
    public Object run() throws Throwable {
        return PayParams.parseJson((String) source);
    }

    @Override
    public Object get() {
        return AppInfo.getValue(((FingerprintConfig2) source).context);
    }

    @Override
    public void onClickButton(Dialog dialog) {
        IdentifyCardFragment.handleDialogButtonClick((IdentifyCardFragment) source, dialog);
    }
}
