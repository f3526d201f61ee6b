/*
 * Lists two path nodes, each carrying a fixed unique code string that getUniqueCode returns.
 */
package com.meituan.passport.bindphone;

public enum PathRecord$PathNode {
    DYNAMIC("node_dynamic"),
    CHINA_MOBILE("node_china_mobile");

    public String uniqueCode;

    PathRecord$PathNode(String code) {
        uniqueCode = code;
    }

    public final String getUniqueCode() {
        return uniqueCode;
    }
}
