/*
 * Decodes the elevation property by reading one float from the binary reader and forwarding it,
 * with the view, to the visitor's elevation handler.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.PropDecoder;

public class Elevation implements PropDecoder {
    public static final String NAME = "elevation";
    /**
     * Numeric key for this property; NAME and LOWER_CASE_NAME hold its textual forms.
     */
    public static final int INDEX_ID = 86;
    public static final String LOWER_CASE_NAME = "elevation";

    private Elevation() {
    }

    public static PropDecoder prop() {
        return new Elevation();
    }

    @Override
    public void accept(View view, BinReader binReader, PropVisitor visitor) {
        float value = binReader.getFloat();
        visitor.visitElevation(view, value);
    }
}
