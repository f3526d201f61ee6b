/*
 * Shows the fingerprint verify layout and drives a NativePayProcessor with the challenge, finger
 * type and scene read from the fragment's arguments. The processor is fetched, configured and
 * started in onViewCreated. It is fetched and started again in each onResume, and cancelled in
 * onPause and on back press. In standard cashier mode, back press reports through the cashier
 * callback and consumes the event. Otherwise the press goes to each BackHandledFragment in the
 * activity and then to the base handling. onDestroy clears the standard cashier flag.
 */
package com.meituan.android.pay.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.neohybrid.core.listener.BackPressListener;
import com.meituan.android.paybase.common.fragment.PayBaseFragment;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paycommon.lib.fragment.BackHandledFragment;
import com.meituan.android.pay.process.FingerprintCallback;
import com.meituan.android.pay.process.ntv.pay.NativePayProcessor;
import com.meituan.android.pay.utils.HybridHalfPageCashierHelper;
import com.meituan.retail.v.android.R;

import java.util.List;

public class FingerprintVerifyFragment extends PayBaseFragment implements BackPressListener {
    public String challenge;
    public int fingerType;
    public NativePayProcessor payProcessor;
    public String scene;

    /**
     * The arguments always carry an empty scene. Without these arguments, onCreate leaves the
     * fields at null strings and fingerType 0.
     */
    public static FingerprintVerifyFragment newInstance(int fingerType, String challenge) {
        FingerprintVerifyFragment fingerprintVerifyFragment = new FingerprintVerifyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("fingerType", fingerType);
        bundle.putString("challenge", challenge);
        bundle.putString("scene", "");
        fingerprintVerifyFragment.setArguments(bundle);
        return fingerprintVerifyFragment;
    }

    @Override
    public final boolean onBackPressed() {
        // payProcessor is assigned in onViewCreated and onResume. Cancelling here stops the
        // running verification before either path below runs.
        this.payProcessor.cancel();
        if (DeskDataUtils.isStandardCashier(null)) {
            FingerprintCallback cashierCallback = HybridHalfPageCashierHelper.getCashierCallback(getActivity());
            if (cashierCallback != null) {
                // The callback may be absent, but the back press is consumed either way.
                cashierCallback.callBackFingerprintData(2, false, null);
            }
            return true;
        }
        // Each BackHandledFragment gets the press regardless of what it returns. The final result
        // comes from the base class.
        List<Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
        if (!CollectionUtils.isEmpty(fragments)) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof BackHandledFragment) {
                    ((BackHandledFragment) fragment).onBackPressed();
                }
            }
        }
        return super.onBackPressed();
    }

    @Override
    public final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.challenge = getArguments().getString("challenge");
            this.fingerType = getArguments().getInt("fingerType");
            this.scene = getArguments().getString("scene");
        }
    }

    @Override
    public final void onDestroy() {
        if (DeskDataUtils.isStandardCashier(null)) {
            // The flag is reset only while standard cashier mode is on, and before the base
            // teardown.
            DeskDataUtils.resetStandardCashierFlag();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        this.payProcessor.cancel();
        super.onPause();
    }

    @Override
    public final void onResume() {
        // Restarts the processor whenever the fragment returns from onPause, which cancelled it.
        NativePayProcessor processor = NativePayProcessor.getInstance(getActivity());
        this.payProcessor = processor;
        processor.start(getActivity());
        super.onResume();
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        NativePayProcessor processor = NativePayProcessor.getInstance(getActivity());
        this.payProcessor = processor;
        // The challenge, finger type and scene are set before start, using the fields filled in
        // onCreate.
        processor.setChallenge(this.challenge);
        this.payProcessor.setFingerType(this.fingerType);
        this.payProcessor.setScene(this.scene);
        this.payProcessor.start(getActivity());
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.mpay__fingerprint_verify, viewGroup, false);
    }
}
