/*
 * Detaches views that InputMethodManager keeps in private fields when they belong to a given
 * context, using reflection on three field names. Each field is read and set to null only when it
 * holds a View whose context is the very same object as the argument.
 */
package com.meituan.retail.common.android.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.reflect.Field;

public final class KeyboardUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    // Clears the InputMethodManager's view references that belong to the given context.
    public static void clearInputMethodLeaks(Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 14825256)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 14825256);
        } else if (context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
            if (inputMethodManager != null) {
                String[] fields = {"mCurRootView", "mServedView", "mNextServedView"};
                // Fields are checked in order. The first field that holds a View from another
                // context ends the whole method, so later fields are left as they are.
                for (String param : fields) {
                    try {
                        // A name the class does not declare throws NoSuchFieldException, which is
                        // logged below before the loop moves on to the next name.
                        Field declaredField = inputMethodManager.getClass().getDeclaredField(param);
                        if (!declaredField.isAccessible()) {
                            declaredField.setAccessible(true);
                        }
                        Object filed = declaredField.get(inputMethodManager);
                        if (filed instanceof View) {
                            // This compares by identity, so a different Context object wrapping
                            // the same activity does not match.
                            if (((View) filed).getContext() == context) {
                                declaredField.set(inputMethodManager, null);
                            } else {
                                return;
                            }
                        } else {
                            continue;
                        }
                    } catch (Exception e) {
                        LogUtils3.logWarnException("Exception", e);
                    }
                }
            }
        }
    }
}
