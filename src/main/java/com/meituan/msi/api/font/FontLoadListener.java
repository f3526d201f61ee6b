/*
 * Callback that MsiFontProvider notifies after each typeface registration.
 */
package com.meituan.msi.api.font;

public interface FontLoadListener {
    void onFontChanged();
}
