/*
 * Binds the touch-cancel event property to its PropVisitor callback, in the same way as the three
 * other touch-event property files.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.Property;

public class OnTouchcancel implements Property {
    public static final int INDEX_ID = 157;
    public static final String NAME = "on-touchcancel";
    public static final String LOWER_CASE_NAME = "onTouchcancel";

    /**
     * The constructor is private, so instances come only from prop(), which returns a new object
     * on each call.
     */
    private OnTouchcancel() {
    }

    public static Property prop() {
        return new OnTouchcancel();
    }

    @Override // com.meituan.android.recce.props.Property
    public void accept(View view, BinReader binReader, PropVisitor propVisitor) {
        // No value is read from binReader: the property carries no payload, and only the view is
        // passed on.
        propVisitor.visitOnTouchcancel(view);
    }
}
