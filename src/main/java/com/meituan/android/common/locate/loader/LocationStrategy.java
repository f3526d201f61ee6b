package com.meituan.android.common.locate.loader;

import com.meituan.android.common.locate.MtLocationInfo;

/** How a loader picks its fix: which fix ends the wait, which it adopts, and whom it locates for. */
public interface LocationStrategy {
    String getName();

    boolean goodEnough(MtLocationInfo locationInfo);

    boolean adopt(MtLocationInfo locationInfo);

    String getBusinessId();

    String getPrivacyToken();
}
