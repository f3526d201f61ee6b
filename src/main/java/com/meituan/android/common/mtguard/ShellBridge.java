/*
 * Java side of a bridge in which an int number selects the operation. main1 and main3 forward to
 * the native main, and main2 answers in Java from values held in MTGuard. Every wrapper catches
 * Throwable, logs it and returns "" or null, so exceptions do not propagate to callers.
 */
package com.meituan.android.common.mtguard;

import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;

public class ShellBridge {
    /**
     * Bound to a loaded native library; a call made before that library is loaded throws
     * UnsatisfiedLinkError, which the wrappers catch.
     */
    private static native Object[] main(int number, Object[] args);

    public static String main1(int number, Object[] args) {
        try {
            Object[] result = main(number, args);
            // Only a String first element is returned. A null array or a non-String first element
            // gives "", and an empty array throws an index error that the catch also turns into
            // "".
            if (result != null && (result[0] instanceof String)) {
                return (String) result[0];
            }
            return "";
        } catch (Throwable ex) {
            MTGuardLog.setErrorLogan(ex);
            return "";
        }
    }

    public static Object main2(int number, Object[] args) {
        try {
            // Numbers 1 to 10 select a value; any other number returns null.
            switch (number) {
                case 1:
                    return "6.7.10";
                case 2:
                    return MTGuard.sPackageName;
                case 3:
                    return MTGuard.dataDir;
                case 4:
                    return MTGuard.sPic;
                case 5:
                    return MTGuard.sSec;
                case 6:
                    return MTGuard.sAppKey;
                case 7:
                    // The launch time is handed over as its decimal string.
                    return String.valueOf(MTGuard.sFirstLaunchTime);
                case 8:
                    // Works as a setter. args[0] must be a String or null; a wrong type, a null
                    // args or an empty args throws and ends in the catch with null.
                    MTGuard.DfpId = (String) args[0];
                    return null;
                case 9:
                    return MTGuard.sSystemContext;
                case 10:
                    // A new three-element array is built on each call.
                    return new String[]{"1.1.4", "1.1.8", "1.1.1"};
                default:
                    return null;
            }
        } catch (Throwable ex) {
            MTGuardLog.setErrorLogan(ex);
            return null;
        }
    }

    public static Object[] main3(int number, Object[] args) {
        try {
            // Passes the native array through unchanged, so a null result can mean either a native
            // null or a caught failure.
            Object[] result = main(number, args);
            return result;
        } catch (Throwable ex) {
            MTGuardLog.setErrorLogan(ex);
            return null;
        }
    }
}
