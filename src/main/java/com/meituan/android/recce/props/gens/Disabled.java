/*
 * Decodes the disabled property by reading one boolean from the binary reader and passing it, with
 * the target view, to the visitor's disabled handler.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.PropDecoder;

public class Disabled implements PropDecoder {
    public static final String NAME = "disabled";
    public static final int INDEX_ID = 169;
    public static final String LOWER_CASE_NAME = "disabled";

    private Disabled() {
    }

    /**
     * The constructor is private, so this factory is how callers get a decoder, and each call
     * returns a new instance.
     */
    public static PropDecoder prop() {
        return new Disabled();
    }

    @Override
    public void accept(View view, BinReader binReader, PropVisitor visitor) {
        boolean value = binReader.getBool();
        visitor.visitDisabled(view, value);
    }
}
