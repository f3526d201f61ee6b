/*
 * Pairs each of two host apps with a scope key, a fully qualified activity class name and a
 * display name, and looks up a host by its scope.
 */
package com.meituan.msi.api.shortcut;

public enum HostActivityEnum {
    MEITUAN("scope.meituan", "com.meituan.android.pt.homepage.activity.MainActivity", "示例应用"),
    WAIMAI("scope.waimai", "com.sankuai.waimai.foundation.core.base.activity.transfer.TransferActivity", "示例送餐"),
    NONE("","","")
    ;

    public String scope;
    public String activeActivityName;
    public String appName;

    HostActivityEnum(String scope, String activeActivityName, String appName) {
        this.scope = scope;
        this.activeActivityName = activeActivityName;
        this.appName = appName;
    }

    /**
     * A null or unknown scope returns NONE, whose fields are all empty strings, not null.
     */
    public static HostActivityEnum fromScope(String scope) {
        if (MEITUAN.scope.equals(scope)) {
            return MEITUAN;
        } else if (WAIMAI.scope.equals(scope)) {
            return WAIMAI;
        } else {
            return NONE;
        }
    }
}
