/*
 * Decodes the enable property by reading one boolean from the binary reader and handing it, with
 * the view, to the visitor's enable handler.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.PropDecoder;

public class Enable implements PropDecoder {
    public static final String NAME = "enable";
    public static final int INDEX_ID = 90;
    public static final String LOWER_CASE_NAME = "enable";

    private Enable() {
    }

    /**
     * The constructor is private, so this factory is how callers get a decoder, and each call
     * returns a new instance.
     */
    public static PropDecoder prop() {
        return new Enable();
    }

    @Override
    public void accept(View view, BinReader binReader, PropVisitor visitor) {
        boolean value = binReader.getBool();
        visitor.visitEnable(view, value);
    }
}
