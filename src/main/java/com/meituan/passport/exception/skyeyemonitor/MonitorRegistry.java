package com.meituan.passport.exception.skyeyemonitor;

import com.meituan.passport.exception.skyeyemonitor.module.LoginErrorMonitor;
import com.meituan.passport.exception.skyeyemonitor.module.OAuthLoginMonitor;

import java.util.HashMap;
import java.util.Map;

/** The passport's monitor modules by name, each made once. */
public final class MonitorRegistry {
    private static final MonitorRegistry INSTANCE = new MonitorRegistry();

    private final Map<String, Object> modules = new HashMap<>();

    private MonitorRegistry() {
        modules.put("login_error", new LoginErrorMonitor());
        modules.put("oauth_login_binded", new OAuthLoginMonitor());
    }

    public static MonitorRegistry getInstance() {
        return INSTANCE;
    }

    /** The module of that name, or null when there is none. */
    public Object getModule(String name) {
        return modules.get(name);
    }
}
