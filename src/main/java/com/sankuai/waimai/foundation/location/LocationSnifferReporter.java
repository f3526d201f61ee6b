/*
 * Declares Key, a source-retention annotation whose string constants form a fixed set of report
 * key names. Because of SOURCE retention, only the constants themselves matter at runtime.
 */
package com.sankuai.waimai.foundation.location;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LocationSnifferReporter {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Key {
        String CACHE = "cache";
        String BASE_INFO = "base_info";
        String MT_SDK = "mt_sdk";
        String GD_SDK = "gd_sdk";
        String MT_CACHE = "mt_cache";
        String CHECK_ADDRESS = "check_address";
        String LOCATION = "location";
    }
}
