/*
 * Two gravity constants, Bottom and Top, each storing a name and integer code.
 */
package com.meituan.mscpopup.util;

public enum LayerGravity {
    Bottom("Bottom", 1), Top("Top", 2);

    private String name;
    private int code;

    LayerGravity(String name, int code) {
        this.name = name;
        this.code = code;
    }

}
