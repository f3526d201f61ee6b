/*
 * Callback that PopupFragment.dismissNow invokes after the popup's layer fragments are removed.
 */
package com.meituan.mscpopup.container;

public interface DismissListener {
    public void onDismiss();
}
