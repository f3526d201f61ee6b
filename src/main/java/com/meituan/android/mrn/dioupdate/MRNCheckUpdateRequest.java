package com.meituan.android.mrn.dioupdate;

import android.support.annotation.Keep;

import java.util.List;

/** Body of the update check: the installed bundles the server compares with its latest ones. */
@Keep
public class MRNCheckUpdateRequest {
    public List<RequestZipBundleInfo> bundles;
}
