package com.meituan.retail.c.android.poi.base;

import com.meituan.retail.c.android.network.ApiResult;

/** Why a store request found no store: the locating or backend failure's message. */
public class PoiError extends ApiResult<Void> {

    public PoiError(String message) {
        this.message = message;
    }
}
