/*
 * Decodes the flex property by reading one float from the binary reader and forwarding it, with
 * the view, to the visitor's flex handler.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.PropDecoder;

public class Flex implements PropDecoder {
    public static final String NAME = "flex";
    /**
     * Numeric key for flex; NAME and LOWER_CASE_NAME are both "flex" because the name has no
     * hyphen.
     */
    public static final int INDEX_ID = 14;
    public static final String LOWER_CASE_NAME = "flex";

    private Flex() {
    }

    public static PropDecoder prop() {
        return new Flex();
    }

    @Override
    public void accept(View view, BinReader binReader, PropVisitor visitor) {
        float value = binReader.getFloat();
        visitor.visitFlex(view, value);
    }
}
