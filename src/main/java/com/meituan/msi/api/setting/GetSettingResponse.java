package com.meituan.msi.api.setting;

import com.meituan.msi.annotations.MsiSupport;

import java.util.HashMap;
import java.util.Map;

/** What getSetting answers: each permission scope and whether the user granted it. */
@MsiSupport
public class GetSettingResponse {
    public Map<String, Boolean> authSetting = new HashMap<>();
}
