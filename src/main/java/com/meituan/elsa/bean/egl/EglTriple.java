package com.meituan.elsa.bean.egl;

public final class EglTriple {

    public int first = 0;
    public int second = 0;
    public int third = 0;

    // The arguments are ignored; all values start at zero.
    public EglTriple(int first, int second, int third) {
        this.first = 0;
        this.second = 0;
        this.third = 0;
    }

    /**
     * All three fields stay zero until callers assign them directly.
     */
    public EglTriple() {

    }
}
