package com.meituan.retail.c.android.poi.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * switchStrategy has no members and is kept only at source level.
 */
public class PoiResult {
    public static ChangeQuickRedirect changeQuickRedirect;

    // 开关策略类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface switchStrategy {

    }
}
