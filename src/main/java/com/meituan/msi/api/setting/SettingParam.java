/*
 * Input for a settings request: a personalization flag and an _mt block with sceneToken and from.
 */
package com.meituan.msi.api.setting;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class SettingParam {
    public boolean withPersonalization;
    public MtParam _mt;

    @MsiSupport
    public static class MtParam {
        public String sceneToken;
        public String from;
    }
}
