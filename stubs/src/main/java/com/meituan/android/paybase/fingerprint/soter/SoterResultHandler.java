// Part of the Soter stand-in (see SoterClient): the outcome of preparing Soter for a business. With
// no Soter service nothing is prepared, so every result has no capability flags.
package com.meituan.android.paybase.fingerprint.soter;

public final class SoterResultHandler {

    public static final class Result {
        private final int flags;

        Result(int flags) {
            this.flags = flags;
        }

        /** Capability bits: 0x20 fingerprint, 0x40 face. */
        public int getFlags() {
            return flags;
        }
    }

    /** The outcome of a Soter preparation; with no Soter service there is no key to keep, it is logged. */
    public static void handleResult(com.meituan.android.paybase.fingerprint.soter.soterexternal.SoterTaskResult result) {
        android.util.Log.i("Soter", "prepare " + (result == null ? "none" : result.getCode() + " " + result.getMessage()));
    }

    public static Result getResult(String appId) {
        return new Result(0);
    }
}
