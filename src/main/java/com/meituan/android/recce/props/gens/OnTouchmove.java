/*
 * Binds the touch-move event property to its PropVisitor callback, through the same prop() and
 * accept pattern as the other touch properties.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.Property;

public class OnTouchmove implements Property {
    public static final int INDEX_ID = 156;
    public static final String NAME = "on-touchmove";
    public static final String LOWER_CASE_NAME = "onTouchmove";

    /**
     * The constructor is private, so prop() is the only way to get an instance, and each call
     * returns a new one.
     */
    private OnTouchmove() {
    }

    public static Property prop() {
        return new OnTouchmove();
    }

    @Override // com.meituan.android.recce.props.Property
    public void accept(View view, BinReader binReader, PropVisitor propVisitor) {
        // Nothing is read from binReader, so the reader's position stays where the caller left it.
        propVisitor.visitOnTouchmove(view);
    }
}
