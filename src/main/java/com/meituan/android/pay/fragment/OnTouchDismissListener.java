/*
 * On any touch of the view it is attached to, hides both the system soft keyboard for the
 * fragment's activity and the fragment's own keyboard manager.
 */
package com.meituan.android.pay.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;

public final class OnTouchDismissListener implements View.OnTouchListener {
    public final VerifyBankInfoFragment fragment;

    public OnTouchDismissListener(final VerifyBankInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        VerifyBankInfoFragment fragment = this.fragment;
        int i = VerifyBankInfoFragment.sState;
        NeoCommonUtils.hideKeyboardForActivity(fragment.getActivity());
        fragment.keyboardManager.hide();
        // Returning false leaves the event unconsumed, so the touched view still handles the touch
        // as usual.
        return false;
    }
}
