/*
 * Decides whether the native cashier takes a back press. It acts only when a CashierFragment fills
 * the content container, and then tries to show the retain dialog, whose return value reports
 * whether the press was consumed.
 */
package com.meituan.android.cashier.newrouter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.fragment.CashierFragment;
import com.meituan.android.cashier.newrouter.detainment.DetainmentDialogHandler;
import com.meituan.android.payrouter.remake.base.OnBackPressedListener;
import com.meituan.retail.v.android.R;

public final class BackPressedListener implements OnBackPressedListener {
    public final NativeCashierAdapter host;

    public BackPressedListener(NativeCashierAdapter adapter) {
        this.host = adapter;
    }

    @Override // com.meituan.android.payrouter.remake.base.OnBackPressedListener
    public final boolean onBackPressed() {
        Fragment fragment;
        NativeCashierAdapter adapter = this.host;
        FragmentActivity activity = adapter.getActivity();
        // With no activity attached no fragment can be found, so the press is left to default
        // handling.
        if (activity != null) {
            fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        } else {
            fragment = null;
        }
        if (!(fragment instanceof CashierFragment)) {
            return false;
        }
        DetainmentDialogHandler detainmentDialogHandler = adapter.detainmentHandler;
        // The retain window is read from the cashier again on every press, before the handler
        // tries to show it.
        detainmentDialogHandler.setRetainWindow(adapter.cashier.getRetainWindow());
        return detainmentDialogHandler.tryShowRetain();
    }
}
