package com.meituan.retail.c.android.utils;

import com.meituan.robust.ChangeQuickRedirect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class Styles {
    public static final String TAG = "Styles";
    public static ChangeQuickRedirect changeQuickRedirect;

    @Retention(RetentionPolicy.SOURCE)
    public @interface StyleModule {
    }

    /**
     * Static and mutable, shared by every caller; entries stay until they are removed.
     */
    public static Map<String, Map<String, Object>> styles = new HashMap<>();

}
