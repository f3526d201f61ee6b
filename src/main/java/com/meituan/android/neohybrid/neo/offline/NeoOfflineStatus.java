/*
 * Possible existence outcomes: one found state and three distinct absence reasons.
 */
package com.meituan.android.neohybrid.neo.offline;

public enum NeoOfflineStatus {
    EXIST,
    NON_EXIST_DIO_PATH,
    NON_EXIST_FILE,
    NON_EXIST_EXCEPTION,
}
