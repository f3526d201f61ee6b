/*
 * Decodes margin as a typed length: a type byte followed by a float, wrapped into YGValueData and
 * handed, with the view, to the visitor's margin handler.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.YGValueData;
import com.meituan.android.recce.props.PropDecoder;

public class Margin implements PropDecoder {
    public static final String NAME = "margin";
    public static final int INDEX_ID = 23;
    public static final String LOWER_CASE_NAME = "margin";

    private Margin() {
    }

    public static PropDecoder prop() {
        return new Margin();
    }

    @Override
    public void accept(View view, BinReader binReader, PropVisitor visitor) {
        // The type byte precedes the float in the stream, so these reads must stay in this order.
        byte type = binReader.getByte();
        float value = binReader.getFloat();
        // YGValueData takes the value first and the type second, the reverse of the read order.
        visitor.visitMargin(view, new YGValueData(value, type));
    }
}
