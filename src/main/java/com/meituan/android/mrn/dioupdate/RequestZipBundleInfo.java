/*
 * Name and version pair that describes a bundle held locally in an update request. fromMRNBundle
 * returns null for a null bundle or one excluded from update, so callers must drop nulls before
 * sending.
 */
package com.meituan.android.mrn.dioupdate;

import android.support.annotation.Keep;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.paladin.Paladin;

@Keep
public class RequestZipBundleInfo {

    static {
        Paladin.register("96746988293164daf45025c1d793a955");
    }

    public final String name;

    public final String version;

    public RequestZipBundleInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static RequestZipBundleInfo fromMRNBundle(MRNBundle mrnBundle) {
        if (mrnBundle == null || mrnBundle.isExcludedFromUpdate()) {
            return null;
        }

        return new RequestZipBundleInfo(mrnBundle.name, mrnBundle.version);
    }

}
