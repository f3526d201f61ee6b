package com.google.zxing.datamatrix.encoder;

/**
 * One Data Matrix encodation mode of the app's high-level encoder (AppUtils.encodeDataMatrix):
 * encodes characters from the context's position on and signals a change of mode through it.
 */
public interface EncodationMode {
    void encode(EncodationState context);
}
