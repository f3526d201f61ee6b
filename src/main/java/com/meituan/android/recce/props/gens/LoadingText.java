/*
 * Decodes the loading-text property by reading one string from the binary reader and passing it,
 * with the view, to the visitor's loading-text handler.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.PropDecoder;

public class LoadingText implements PropDecoder {
    public static final String NAME = "loading-text";
    public static final int INDEX_ID = 177;
    /**
     * Camel-case form of NAME, e.g. "loading-text" becomes "loadingText".
     */
    public static final String LOWER_CASE_NAME = "loadingText";

    private LoadingText() {
    }

    public static PropDecoder prop() {
        return new LoadingText();
    }

    @Override
    public void accept(View view, BinReader binReader, PropVisitor visitor) {
        String value = binReader.getString();
        visitor.visitLoadingText(view, value);
    }
}
