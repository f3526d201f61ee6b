/*
 * Serializable holder for one debug flag, whether a bundle is locked, which starts unlocked.
 */
package com.meituan.android.mrn.debug;

import java.io.Serializable;

public class BundleDebugInfo implements Serializable {

    private boolean isLocked = false;

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

}
