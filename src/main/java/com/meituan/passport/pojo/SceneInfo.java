package com.meituan.passport.pojo;

/** Where a login request comes from: its login type and the action (login, bind...). */
public class SceneInfo {
    public final String loginType;
    public final String action;

    public SceneInfo(String loginType, String action) {
        this.loginType = loginType;
        this.action = action;
    }
}
