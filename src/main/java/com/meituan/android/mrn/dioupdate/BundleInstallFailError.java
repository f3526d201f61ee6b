/*
 * Checked exception that carries a bundle install type and an integer error code; both are written
 * into the message at construction, but only the code can be read back.
 */
package com.meituan.android.mrn.dioupdate;

import com.meituan.android.mrn.update.BundleInstallType;
import com.meituan.android.paladin.Paladin;

public class BundleInstallFailError extends Exception {

    static {
        Paladin.register("0cac2b682be931325f0190c852c17b9d");
    }

    private BundleInstallType type;

    private int errorCode;

    public BundleInstallFailError(BundleInstallType type, int errorCode) {
        super(String.format("errorCode = %s, type = %s", errorCode, type));
        this.type = type;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

}
