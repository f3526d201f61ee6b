package com.meituan.android.mercury.msc.adaptor.bean;

import androidx.annotation.Keep;

import java.util.List;

/** The meta info of a mini-program's versions, as the delivery server answers it. */
@Keep
public class MSCMetaInfo {
    public List<MSCAppMetaInfo> mscApps;

    public List<MSCAppMetaInfo> getMscApps() {
        return mscApps;
    }

    @Override
    public String toString() {
        return "MSCMetaInfo{mscApps=" + mscApps + "}";
    }
}
