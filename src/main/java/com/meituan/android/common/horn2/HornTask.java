package com.meituan.android.common.horn2;

/** A Horn task run from a shrunk holder's arm. Nothing in the tree makes one or tells what it does. */
public final class HornTask {

    public static void execute(HornTask task) {
    }
}
