// STAND-IN for the Honor phones' system extension (not a served library, present only on those
// phones): its SDK level. This host is no Honor phone, so the level is 0.
package com.hihonor.android.os;

public final class Build {

    private Build() {
    }

    public static final class VERSION {
        public static final int MAGIC_SDK_INT = 0;

        private VERSION() {
        }
    }
}
