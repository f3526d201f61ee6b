/*
 * Fragment that only shows the customer-service layout; each verification callback inherited from
 * the base class is a no-op, so it sends no code, handles no result and ignores input and loading
 * changes. When hosted directly by an Activity, it keeps its instance across configuration
 * changes.
 */
package com.meituan.android.yoda.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.meituan.android.yoda.retrofit.Error;
import com.meituan.retail.v.android.R;

public final class CustomerServiceFragment extends YodaBaseFragment {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //当处于Activity容器中时，赋予状态保存能力
        if (getParentFragment() == null) {
            // Nested fragments are skipped because the framework throws IllegalStateException when
            // a fragment inside another fragment asks to be retained.
            setRetainInstance(true);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.yoda_fragment_customerservices, container, false);
    }

    @Override
    public final int getContentType() {
        return 0;
    }

    @Override
    public final void onCodeSent(String uniqueId, int timeGap) {
        //nothing to do
    }

    @Override
    public final void onSmsSent(String phoneNo) {
        //nothing to do
    }

    @Override
    public final void onRequestError(String uniqueId, Error error) {
        //nothing to do
    }

    @Override
    public final void onResult(String uniqueId, int resultCode, @Nullable Bundle bundle) {
        //nothing to do
    }

    @Override
    public final String getFragmentName() {
        return CustomerServiceFragment.class.getName();
    }

    @Override
    public final void onInputChanged(String name, String value) {
    }

    @Override
    public final void onLoadingChanged(boolean loading) {
    }

    @Override
    public final void onRetry() {
    }
}
