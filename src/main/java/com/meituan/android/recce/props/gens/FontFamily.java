/*
 * Decodes the font-family property by reading one string from the binary reader and passing it,
 * with the view, to the visitor's font-family handler.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.PropDecoder;

public class FontFamily implements PropDecoder {
    public static final String NAME = "font-family";
    public static final int INDEX_ID = 175;
    /**
     * Camel-case form of NAME, e.g. "font-family" becomes "fontFamily".
     */
    public static final String LOWER_CASE_NAME = "fontFamily";

    private FontFamily() {
    }

    public static PropDecoder prop() {
        return new FontFamily();
    }

    @Override
    public void accept(View view, BinReader binReader, PropVisitor visitor) {
        String value = binReader.getString();
        visitor.visitFontFamily(view, value);
    }
}
