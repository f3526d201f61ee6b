/*
 * Fragment that only supplies the passport_fragment_agency layout. It reads no arguments and binds
 * no views.
 */
package com.meituan.passport.login.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.passport.BasePassportFragment;
import com.meituan.retail.v.android.R;

public class AgencyFragment extends BasePassportFragment {

    /**
     * Left empty, so the fragment holds no state to restore.
     */
    @Override
    public final void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.passport_fragment_agency;
    }

    @Override
    public final void initView(@NonNull View rootView, @Nullable Bundle savedInstanceState) {

    }
}
