/*
 * Decodes the include-font-padding property by reading one boolean from the binary reader and
 * passing it, with the view, to the visitor's matching handler.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.PropDecoder;

public class IncludeFontPadding implements PropDecoder {
    public static final String NAME = "include-font-padding";
    public static final int INDEX_ID = 183;
    /**
     * Camel-case form of NAME, e.g. "include-font-padding" becomes "includeFontPadding".
     */
    public static final String LOWER_CASE_NAME = "includeFontPadding";

    private IncludeFontPadding() {
    }

    public static PropDecoder prop() {
        return new IncludeFontPadding();
    }

    @Override
    public void accept(View view, BinReader binReader, PropVisitor visitor) {
        boolean value = binReader.getBool();
        visitor.visitIncludeFontPadding(view, value);
    }
}
