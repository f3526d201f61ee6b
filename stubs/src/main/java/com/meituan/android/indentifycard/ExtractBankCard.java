package com.meituan.android.indentifycard;

/*
 * Plain stand-in for the card finder of the bank-card OCR engine, a native library not in this
 * tree: no preview frame counts as sharp and no card is found in one, so the scan page keeps
 * scanning until the user leaves it.
 */
public class ExtractBankCard {

    public boolean isClearSafety(byte[] nv21, int width, int height) {
        return false;
    }

    /** 1 when an aligned card was cut out of the frame into cardImage; here never. */
    public int extractBankCardSafety(byte[] nv21, int width, int height, int[] cardImage, int left, int top) {
        return 0;
    }

    /** Would blank the card image below the number strip. */
    public void getLegalImageSafety(int width, int height, int[] cardImage, int bottom) {
    }
}
