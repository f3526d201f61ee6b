/*
 * Plain mutable record for a scope-wide offline debug setting: switch flag, zip hash, patch flag,
 * group and update time.
 */
package com.sankuai.titans.offline.titans.adapter.plugin.debug.entity;

public class OfflineGlobalDebugItem {

    public boolean isSwitcher;// 是否是全局生效的开关
    public String scope;
    public String zip0Hash;// 指定scope生效的zip0Hash
    public boolean isPatch;// 是否是增量更新
    public String group;
    public long updateTime;
}
