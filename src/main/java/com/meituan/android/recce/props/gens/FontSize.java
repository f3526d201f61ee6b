/*
 * Decodes the font-size property by reading one float from the binary reader and forwarding it,
 * with the view, to the visitor's font-size handler.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.PropDecoder;

public class FontSize implements PropDecoder {
    public static final String NAME = "font-size";
    /**
     * Numeric key for this property; LOWER_CASE_NAME is the camel-case form of NAME.
     */
    public static final int INDEX_ID = 55;
    public static final String LOWER_CASE_NAME = "fontSize";

    private FontSize() {
    }

    public static PropDecoder prop() {
        return new FontSize();
    }

    @Override
    public void accept(View view, BinReader binReader, PropVisitor visitor) {
        float value = binReader.getFloat();
        visitor.visitFontSize(view, value);
    }
}
