/*
 * Decodes the html property by reading one string from the binary reader and passing it, with the
 * view, to the visitor's html handler.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.PropDecoder;

public class Html implements PropDecoder {
    public static final String NAME = "html";
    /**
     * Numeric key for this property; NAME and LOWER_CASE_NAME are identical here.
     */
    public static final int INDEX_ID = 204;
    public static final String LOWER_CASE_NAME = "html";

    private Html() {
    }

    public static PropDecoder prop() {
        return new Html();
    }

    @Override
    public void accept(View view, BinReader binReader, PropVisitor visitor) {
        String value = binReader.getString();
        visitor.visitHtml(view, value);
    }
}
