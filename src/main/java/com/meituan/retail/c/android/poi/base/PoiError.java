package com.meituan.retail.c.android.poi.base;

/** Why a store request found no store: the locating or backend failure's message. */
public class PoiError {
    public final String message;

    public PoiError(String message) {
        this.message = message;
    }
}
