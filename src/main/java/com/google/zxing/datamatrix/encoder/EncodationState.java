package com.google.zxing.datamatrix.encoder;

import com.google.zxing.Dimension;

import java.nio.charset.StandardCharsets;

/**
 * State of the app's Data Matrix high-level encoder: the message, the position pos in it, the
 * codewords written so far, the symbol chosen for them and the mode the current encoder asks for
 * next. Symbols are looked up in zxing's SymbolInfo table.
 */
public final class EncodationState {
    private final String msg;
    private SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
    private Dimension minSize;
    private Dimension maxSize;
    private final StringBuilder codewords;
    /** Position of the next character to encode. */
    public int pos;
    private int newEncoding = -1;
    private SymbolInfo symbolInfo;
    private int skipAtEnd;

    public EncodationState(String msg) {
        byte[] bytes = msg.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder sb = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            char ch = (char) (bytes[i] & 0xff);
            if (ch == '?' && msg.charAt(i) != '?') {
                throw new IllegalArgumentException("Message contains characters outside ISO-8859-1 encoding.");
            }
            sb.append(ch);
        }
        this.msg = sb.toString();
        this.codewords = new StringBuilder(msg.length());
    }

    /** Number of codewords written. */
    public int getCodewordCount() {
        return codewords.length();
    }

    public StringBuilder getCodewords() {
        return codewords;
    }

    /** The character at the position. */
    public char getCurrentChar() {
        return msg.charAt(pos);
    }

    public String getMessage() {
        return msg;
    }

    /** The mode asked for by the last encoder, or -1. */
    public int getNewEncoding() {
        return newEncoding;
    }

    /** Characters left to encode. */
    public int getRemainingCharacters() {
        return msg.length() - skipAtEnd - pos;
    }

    public SymbolInfo getSymbolInfo() {
        return symbolInfo;
    }

    /** True while characters are left to encode (the skipped tail not counted). */
    public boolean hasMoreCharacters() {
        return pos < msg.length() - skipAtEnd;
    }

    public void resetEncoderSignal() {
        newEncoding = -1;
    }

    public void resetSymbolInfo() {
        symbolInfo = null;
    }

    public void setSizeConstraints(Dimension minSize, Dimension maxSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    /** The last two characters (a macro's trailer) are not encoded. */
    public void setSkipAtEnd() {
        skipAtEnd = 2;
    }

    public void setSymbolShape(SymbolShapeHint shape) {
        this.shape = shape;
    }

    /** Asks the high-level encoder to go on in the given mode. */
    public void signalEncoderChange(int encoding) {
        newEncoding = encoding;
    }

    public void updateSymbolInfo() {
        updateSymbolInfo(getCodewordCount());
    }

    /** Chooses a symbol that holds the given number of codewords, if the current one doesn't. */
    public void updateSymbolInfo(int len) {
        if (symbolInfo == null || len > symbolInfo.getDataCapacity()) {
            symbolInfo = SymbolInfo.lookup(len, shape, minSize, maxSize, true);
        }
    }

    public void writeCodeword(char codeword) {
        codewords.append(codeword);
    }

    public void writeCodewords(String codewords) {
        this.codewords.append(codewords);
    }
}
