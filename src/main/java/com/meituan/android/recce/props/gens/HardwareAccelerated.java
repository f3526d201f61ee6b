/*
 * Decodes the hardware-accelerated property by reading one boolean from the binary reader and
 * passing it, with the view, to the visitor's matching handler.
 */
package com.meituan.android.recce.props.gens;

import android.view.View;

import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.props.PropDecoder;

public class HardwareAccelerated implements PropDecoder {
    public static final String NAME = "hardware-accelerated";
    public static final int INDEX_ID = 161;
    /**
     * Camel-case form of NAME, e.g. "hardware-accelerated" becomes "hardwareAccelerated".
     */
    public static final String LOWER_CASE_NAME = "hardwareAccelerated";

    private HardwareAccelerated() {
    }

    public static PropDecoder prop() {
        return new HardwareAccelerated();
    }

    @Override
    public void accept(View view, BinReader binReader, PropVisitor visitor) {
        boolean value = binReader.getBool();
        visitor.visitHardwareAccelerated(view, value);
    }
}
