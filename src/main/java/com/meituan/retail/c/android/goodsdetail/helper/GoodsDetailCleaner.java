package com.meituan.retail.c.android.goodsdetail.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Lets a finished detail page go: the input method manager keeps the last focused views of a
 * window, which would hold the page after it is destroyed; those that belong to it are dropped.
 */
public final class GoodsDetailCleaner {

    private static final String[] VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    private GoodsDetailCleaner() {
    }

    public static void clean(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        for (String name : VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(manager);
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(manager, null);
                }
            } catch (Exception ignored) {
                // This platform keeps no such field.
            }
        }
    }
}
