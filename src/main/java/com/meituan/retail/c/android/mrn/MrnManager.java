package com.meituan.retail.c.android.mrn;

/**
 * The MRN pages' state that the main page keeps: whether a jump link's dialog (shown by an MRN
 * page) is open. A new main page starts with none; the page's cancel message closes it.
 */
public final class MrnManager {

    private static volatile boolean jumpDialogOpen;

    private MrnManager() {
    }

    public static void init() {
        jumpDialogOpen = false;
    }

    public static void onJumpDialogCancel() {
        jumpDialogOpen = false;
    }
}
