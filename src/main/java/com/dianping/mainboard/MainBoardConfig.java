/*
 * Exposes a static instance slot, filled by MainBoard, plus a constant byte array and a string
 * table set in a static initializer; construction keeps no state.
 */
package com.dianping.mainboard;

import android.os.Bundle;

import java.util.HashMap;

public final class MainBoardConfig {
    public static final byte[] prefixBytes = {
            75, 77, 83
    };
    public static MainBoardConfig instance;
    public static String[] codeTable;
    static {
        codeTable = new String[]{
                "120", "0",
                "196", "1",
                "213", "2",
                "2"
        };
    }

    public MainBoardConfig() {
        new Bundle();
        new HashMap();

    }
}
