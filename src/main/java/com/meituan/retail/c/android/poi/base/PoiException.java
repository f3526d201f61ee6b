package com.meituan.retail.c.android.poi.base;

/** Why a store could not be set: the store request failed or found no store. */
public class PoiException extends Exception {
    public PoiException(String message) {
        super(message);
    }
}
