package com.google.zxing.datamatrix.encoder;

import com.google.zxing.Dimension;

import java.nio.charset.StandardCharsets;

/**
 * State of the app's Data Matrix high-level encoder: the message, the position f in it, the
 * codewords written so far, the symbol chosen for them and the mode the current encoder asks for
 * next. Symbols are looked up in zxing's SymbolInfo table.
 */
public final class e_2 {
    private final String msg;
    private SymbolShapeHint shape = SymbolShapeHint.FORCE_NONE;
    private Dimension minSize;
    private Dimension maxSize;
    private final StringBuilder codewords;
    /** Position of the next character to encode. */
    public int f;
    private int newEncoding = -1;
    private SymbolInfo symbolInfo;
    private int skipAtEnd;

    public e_2(String msg) {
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
    public int a() {
        return codewords.length();
    }

    public StringBuilder b() {
        return codewords;
    }

    /** The character at the position. */
    public char c() {
        return msg.charAt(f);
    }

    public String d() {
        return msg;
    }

    /** The mode asked for by the last encoder, or -1. */
    public int e() {
        return newEncoding;
    }

    /** Characters left to encode. */
    public int f() {
        return msg.length() - skipAtEnd - f;
    }

    public SymbolInfo g() {
        return symbolInfo;
    }

    /** True while characters are left to encode (the skipped tail not counted). */
    public boolean h() {
        return f < msg.length() - skipAtEnd;
    }

    public void i() {
        newEncoding = -1;
    }

    public void j() {
        symbolInfo = null;
    }

    public void k(Dimension minSize, Dimension maxSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    /** The last two characters (a macro's trailer) are not encoded. */
    public void l() {
        skipAtEnd = 2;
    }

    public void m(SymbolShapeHint shape) {
        this.shape = shape;
    }

    /** Asks the high-level encoder to go on in the given mode. */
    public void n(int encoding) {
        newEncoding = encoding;
    }

    public void o() {
        p(a());
    }

    /** Chooses a symbol that holds the given number of codewords, if the current one doesn't. */
    public void p(int len) {
        if (symbolInfo == null || len > symbolInfo.getDataCapacity()) {
            symbolInfo = SymbolInfo.lookup(len, shape, minSize, maxSize, true);
        }
    }

    public void q(char codeword) {
        codewords.append(codeword);
    }

    public void r(String codewords) {
        this.codewords.append(codewords);
    }
}
