package com.meituan.android.paybase.password.verifypassword;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The platform password page's fragment: while its view is shown its window is kept secure
 * (WindowFocusListener); its back button (BackClickListener) reports and goes back.
 */
public class MetricsHelper extends Fragment {

    /** The page's count of shown instances, read by its listeners. */
    public static int shippingAddress;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shippingAddress++;
        view.getViewTreeObserver().addOnWindowFocusChangeListener(new WindowFocusListener(view, getActivity()));
    }
}
