/*
 * Resolves an Intent against the current schema, possibly throwing ApiException; reset is also
 * offered.
 */
package com.meituan.msi.context;

import android.content.Intent;

import com.meituan.msi.bean.ApiException;

/**
 * 协议上下文
 */
public interface SchemaContext {

    void reset();

    Intent resolveIntent(Intent intent, String currentSchema) throws ApiException;
}
