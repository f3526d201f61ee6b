/*
 * Marker interface with no methods, used as the handler's callback type.
 */
package com.meituan.android.cashier.newrouter.mtpaydialog;

public interface PayDialogCallback {
}
