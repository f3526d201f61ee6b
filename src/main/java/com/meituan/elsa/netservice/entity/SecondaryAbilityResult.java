package com.meituan.elsa.netservice.entity;

import androidx.annotation.Keep;

/**
 * The effect server's answer to a secondary ability request: the upper ability it belongs to and
 * its effect items as a JSON array.
 */
@Keep
public class SecondaryAbilityResult {
    public String upperAbilityName;
    public String jsonArrayStr;

    public String getUpperAbilityName() {
        return upperAbilityName;
    }

    public String getJsonArrayStr() {
        return jsonArrayStr;
    }
}
