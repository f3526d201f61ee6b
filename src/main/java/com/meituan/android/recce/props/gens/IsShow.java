/*
 * Decodes the is-show property by reading one boolean from the binary reader and handing it, with
 * the view, to the visitor's is-show handler.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.PropDecoder;

public class IsShow implements PropDecoder {
    public static final String NAME = "is-show";
    public static final int INDEX_ID = 91;
    /**
     * Camel-case form of NAME, e.g. "is-show" becomes "isShow".
     */
    public static final String LOWER_CASE_NAME = "isShow";

    private IsShow() {
    }

    public static PropDecoder prop() {
        return new IsShow();
    }

    @Override
    public void accept(View view, BinReader binReader, PropVisitor visitor) {
        boolean value = binReader.getBool();
        visitor.visitIsShow(view, value);
    }
}
