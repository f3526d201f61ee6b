package com.meituan.android.yoda.action;

/** Makes the action that starts the verification page of a given kind. */
public final class ActionFactory {

    private ActionFactory() {
    }

    public static VerifyAction create(int type) {
        return new VerifyAction(type);
    }
}
