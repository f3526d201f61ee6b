package com.sankuai.xm.imui.controller;

/**
 * Addresses of the IM server's HTTP API by kind: 1 the public account's menu, 2 a menu click.
 * The tree names no address for them, so none is known here and their requests fail.
 */
public final class UrlConfig {
    private UrlConfig() {
    }

    public static String getUrl(int kind) {
        return null;
    }
}
