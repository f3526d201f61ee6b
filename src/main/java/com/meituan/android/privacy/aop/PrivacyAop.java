package com.meituan.android.privacy.aop;

/** The hooks an activity calls around its result callback; they mark it through PrivacyAopHook. */
public final class PrivacyAop {
    private PrivacyAop() {
    }

    public static void beforeActivityResult() {
        PrivacyAopHook.before();
    }

    public static void afterActivityResult() {
        PrivacyAopHook.after();
    }
}
