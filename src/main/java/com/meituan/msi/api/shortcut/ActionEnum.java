/*
 * Maps a scope key string to one of three action kinds, or to NONE when it matches none of them.
 */
package com.meituan.msi.api.shortcut;

public enum ActionEnum {
    MMP("scope.mmpAppId"),
    MRN("scope.scheme"),
    MSC("scope.mscAppId"),
    NONE("")
    ;

    public String env;

    ActionEnum(String env) {
        this.env = env;
    }

    /**
     * equals is called on each constant's key, so a null env returns NONE instead of throwing.
     */
    public static ActionEnum fromEnv(String env) {
        if (MMP.env.equals(env)) {
            return MMP;
        } else if (MRN.env.equals(env)) {
            return MRN;
        } else if (MSC.env.equals(env)) {
            return MSC;
        } else {
            return NONE;
        }
    }
}
