package com.callemex.android.extendedapi.sendIntent;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Parameter of kl.sendIntent: the intent's action (ACTION_VIEW when empty), data URI, target
 * package or component, and string extras (a JSON object).
 */
@MsiSupport
public class SendIntentParam {
    public String action;
    public String data;
    public String packageName;
    public Component component;
    public Object extras;

    @MsiSupport
    public static class Component {
        public String packageName;
        public String className;
    }
}
