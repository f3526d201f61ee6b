/*
 * Carries a GIF error reason plus optional errno text, and builds the exception message from both.
 */
package com.dianping.imagemanager.animated.gif;

import android.support.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.IOException;

public class GifIOException extends IOException {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = 13038402904505L;

    @NonNull
    public GifError reason;

    private String mErrnoMessage;

    @Override
    public String getMessage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2f5f59cf5417a9e51e953114ed218e65", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2f5f59cf5417a9e51e953114ed218e65", new Class[0], String.class);
        }
        // Without errno text the message is just the reason's description; otherwise the two are
        // joined by ": ", so a description "X" and errno text "Y" give "X: Y".
        if (mErrnoMessage == null) {
            return reason.getDescription();
        } else {
            return reason.getDescription() + ": " + mErrnoMessage;
        }
    }
}
