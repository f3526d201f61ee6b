/*
 * Keeps back-press listeners in a map keyed by tag, held through weak references, and asks the
 * listener under the looked-up key whether it consumed the back press.
 */
package com.meituan.passport;

import android.text.TextUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class BackPressedHandler {

    // listener tag - listener
    public HashMap listeners = new HashMap();

    /**
     * Returns false when the guard fails, when the key has no entry, or when the listener has been
     * garbage-collected; otherwise it returns the listener's own answer.
     */
    public final boolean handleBackPressed() {
        boolean result;
        if (!TextUtils.isEmpty((CharSequence) null) && this.listeners.containsKey((Object) null)) {
            Reference weakRef;
            OnBackPressedListener listener = (weakRef = (WeakReference) this.listeners.get((Object) null)) != null
                    ? (OnBackPressedListener) weakRef.get() : null;
            if (listener == null) {
                result = false;
            } else {
                result = listener.onBackPressed();
            }
        } else {
            result = false;
        }

        return result;
    }

    public interface OnBackPressedListener {
        boolean onBackPressed();
    }
}
