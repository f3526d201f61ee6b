/*
 * Serializable holder for a string-to-string map read from the bundleHornConfigNames key plus a
 * test-environment flag; the accessors only expose both fields.
 */
package com.meituan.android.recce.offline;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

@Keep
public class RecceOfflineBundles implements Serializable {

    private static final long serialVersionUID = 5159177877955561459L;

    @SerializedName("bundleHornConfigNames")
    private HashMap<String, String> bundleHornConfigNames;

    private boolean isTestEnv;

    public HashMap<String, String> getBundleHornConfigNames() {
        return bundleHornConfigNames;
    }

    public boolean isTestEnv() {
        return isTestEnv;
    }

    public void setBundleHornConfigNames(HashMap<String, String> bundleHornConfigNames) {
        this.bundleHornConfigNames = bundleHornConfigNames;
    }

    public void setTestEnv(boolean testEnv) {
        isTestEnv = testEnv;
    }

    @Override
    public String toString() {
        return "RecceOfflineBundles{" +
                "bundleHornConfigNames=" + bundleHornConfigNames +
                ", isTestEnv=" + isTestEnv +
                '}';
    }
}
