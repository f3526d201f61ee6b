package com.meituan.android.paycommon.lib.fragment;

import com.meituan.android.paybase.common.fragment.PayBaseFragment;

/**
 * A pay page whose data can be requested ahead of it (NSF): its callback takes the request's
 * parameters and address.
 */
public class PayDataFragment extends PayBaseFragment {

    public interface DataCallback {
        /** The parameters of the data request, as JSON. */
        void onNsfParams(String params);

        /** The address of the data request. */
        void onNsfUrl(String url);
    }
}
