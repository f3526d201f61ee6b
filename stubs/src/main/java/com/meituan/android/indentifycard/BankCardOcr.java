package com.meituan.android.indentifycard;

/*
 * Plain stand-in for the bank-card OCR engine, a native library not in this tree: it reads no
 * digits (0 digits for every card image), so no number is ever recognized.
 */
public class BankCardOcr {

    /** Would fill result, colorInfo and borderInfo from the width x height card image. */
    public int cardOcrSafety(int width, int height, int[] cardImage, int[] result, int[] colorInfo, int[] borderInfo) {
        return 0;
    }
}
