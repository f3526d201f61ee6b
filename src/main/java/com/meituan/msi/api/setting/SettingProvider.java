/*
 * Supplies a GetSettingResponse on demand to callers that hold an implementation.
 */
package com.meituan.msi.api.setting;

public interface SettingProvider {
    GetSettingResponse getSetting();
}
