/*
 * Decodes flex-basis as a typed length: a type byte followed by a float, wrapped together into
 * YGValueData for the visitor's flex-basis handler.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.YGValueData;
import com.meituan.android.recce.props.PropDecoder;

public class FlexBasis implements PropDecoder {
    public static final String NAME = "flex-basis";
    public static final int INDEX_ID = 15;
    /**
     * Camel-case form of NAME, e.g. "flex-basis" becomes "flexBasis".
     */
    public static final String LOWER_CASE_NAME = "flexBasis";

    private FlexBasis() {
    }

    public static PropDecoder prop() {
        return new FlexBasis();
    }

    @Override
    public void accept(View view, BinReader binReader, PropVisitor visitor) {
        // The type byte comes before the float in the stream, so these two reads must stay in this
        // order.
        byte type = binReader.getByte();
        float value = binReader.getFloat();
        // YGValueData takes the value first and the type second, the reverse of the read order.
        visitor.visitFlexBasis(view, new YGValueData(value, type));
    }
}
