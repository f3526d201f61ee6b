/*
 * Mutable holder for three ints, set by the three-argument constructor or left at zero by the
 * other.
 */
package com.meituan.elsa.bean.egl;

public final class EglTriple {

    public int first = 0;
    public int second = 0;
    public int third = 0;

    public EglTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public EglTriple() {

    }
}
