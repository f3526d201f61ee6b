/*
 * Input for authorization settings, with an _mt block that carries a type string.
 */
package com.meituan.msi.api.systeminfo;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class AuthorizeSettingParam {

    public MTParam _mt;

    @MsiSupport
    public static class MTParam {
        public String type;
    }
}
