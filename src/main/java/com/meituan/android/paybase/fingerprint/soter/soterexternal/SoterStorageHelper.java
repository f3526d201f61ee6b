/*
 * Reads and writes flags in the jinrong_sdk_data_set storage and turns them into SoterCoreConfig
 * key actions. disableSoter and disableKey store false under FLAG_KEY or the alias key name.
 * checkAndClean later applies those flags by clearing keys or marking the key state false, then
 * removes both entries so each flag acts once. getSupportStatus runs checkAndClean with the empty
 * alias before reporting a status, and the has...Flag methods test bits of an int flag.
 */
package com.meituan.android.paybase.fingerprint.soter.soterexternal;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.paybase.fingerprint.soter.SoterClient;
import com.meituan.android.paybase.fingerprint.soter.sotercore.external.SoterCoreConfig;
import com.meituan.android.paybase.utils.MTPaySuppressFBWarnings;

import androidx.core.math.CommonUtils;

public final class SoterStorageHelper {

    public static boolean hasFingerprintFlag(int flag) {
        return (flag & 0x20) == 32;
    }

    /**
     * Bit 0x20 is tested by hasFingerprintFlag and 0x40 by hasFaceFlag; for example 0x40 gives
     * false from hasFingerprintFlag but true here and from hasFaceFlag.
     */
    public static boolean hasBiometricFlag(int flag) {
        return ((flag & 0x20) == 32)
                || ((flag & 0x40) == 64);
    }

    public static boolean hasFaceFlag(int flag) {
        return (flag & 0x40) == 64;
    }

    public static void clearCachedKey(Context context, String alias) {
        String keyName = SoterClient.getInstance().toKeyName(alias);
        if (context != null) {
            CIPStorageCenter cipStorage = CommonUtils.getCipStorageCenter(context, "jinrong_sdk_data_set");
            cipStorage.remove(keyName);
        }
        if (context != null) {
            CIPStorageCenter cipStorage = CommonUtils.getCipStorageCenter(context, "jinrong_sdk_data_set");
            cipStorage.remove(SoterCoreConfig.FLAG_KEY);
        }
    }

    @MTPaySuppressFBWarnings("SF_SWITCH_FALLTHROUGH")
    public static void handleErrorCode(Context context, String alias, int errCode) {
        if (context == null) {
            return;
        }
        String keyName = SoterClient.getInstance().toKeyName(alias);
        // Code 4 marks the key state false and falls through to clearing all keys; codes 1 and 2
        // only clear keys; any other code clears keys first, then marks the state false.
        switch (errCode) {
            case 4:
                SoterCoreConfig.updateKeyState(keyName, false);
                // 继续执行，同样清除所有密钥
            case 1:
            case 2:
                SoterCoreConfig.clearAllKeys();
                break;
            default:
                SoterCoreConfig.clearAllKeys();
                SoterCoreConfig.updateKeyState(keyName, false);
                break;
        }
    }

    public static void checkAndClean(Context context, String alias) {
        if (context == null) {
            return;
        }
        String keyName = SoterClient.getInstance().toKeyName(alias);
        // A missing entry reads as true, so only an explicit false written by disableSoter or
        // disableKey triggers cleanup.
        boolean enabled = CommonUtils.getCipStorageCenter(context, "jinrong_sdk_data_set").
                getBoolean(SoterCoreConfig.FLAG_KEY, true);
        if (!enabled) {
            SoterCoreConfig.clearAllKeys();
        }
        boolean available = CommonUtils.getCipStorageCenter(context, "jinrong_sdk_data_set").
                getBoolean(keyName, true);
        if (!available) {
            SoterCoreConfig.updateKeyState(keyName, false);
        }
        // Removing both entries afterwards makes the next read default to true again.
        clearCachedKey(context, alias);
    }

    public static void resetSoterState(Context context) {
        if (context == null) {
            return;
        }
        String keyName = SoterClient.getInstance().toKeyName("");
        SoterCoreConfig.updateKeyState(keyName, false);
    }

    /**
     * Returns 0 without a context, when soter is disabled, or when the key is present and valid; 1
     * when the key is missing or invalid; 2 when checking is disabled, which also marks the key
     * state false.
     */
    public static int getSupportStatus(Context context) {
        int status = 0;
        if (context != null && SoterCoreConfig.isSoterEnabled()) {
            checkAndClean(context, "");
            String keyName = SoterClient.getInstance().toKeyName("");
            if (SoterCoreConfig.isCheckEnabled()) {
                if (!SoterCoreConfig.isKeyPresent(keyName) || !SoterCoreConfig.isKeyValid(keyName)) {
                    status = 1;
                }
            } else {
                SoterCoreConfig.updateKeyState(keyName, false);
                status = 2;
            }
        }
        return status;
    }

    public static void disableSoter(Context context) {
        if (context != null) {
            CIPStorageCenter cipStorage = CommonUtils.getCipStorageCenter(context, "jinrong_sdk_data_set");
            cipStorage.setBoolean(SoterCoreConfig.FLAG_KEY, false);
        }
    }


    public static void disableKey(Context context, String alias) {
        if (context != null) {
            CIPStorageCenter cipStorage = CommonUtils.getCipStorageCenter(context, "jinrong_sdk_data_set");
            cipStorage.setBoolean(SoterClient.getInstance().toKeyName(alias), false);
        }
    }

}
