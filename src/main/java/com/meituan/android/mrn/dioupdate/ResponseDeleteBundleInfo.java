/*
 * Immutable name and version pair read from the reply's bundlesToDel list, naming a bundle listed
 * for deletion.
 */
package com.meituan.android.mrn.dioupdate;

import android.support.annotation.Keep;

import com.meituan.android.paladin.Paladin;

@Keep
public class ResponseDeleteBundleInfo {

    static {
        Paladin.register("75c731fec93c0fb2f0ce8b82412bb042");
    }

    public final String name;

    public final String version;

    public ResponseDeleteBundleInfo(String name, String version) {
        this.name = name;
        this.version = version;
    }
}
