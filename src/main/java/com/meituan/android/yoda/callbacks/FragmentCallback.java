package com.meituan.android.yoda.callbacks;

import com.meituan.android.yoda.fragment.YodaBaseFragment;

/** The activity that hosts verification pages, told of each page attached to it. */
public interface FragmentCallback {
    void attach(YodaBaseFragment fragment);
}
