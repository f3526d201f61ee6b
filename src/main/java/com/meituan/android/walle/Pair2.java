/*
 * Immutable pair of two nullable values with value-based equality and hashing, so it can serve as
 * a map or set key.
 */
package com.meituan.android.walle;

public final class Pair2<A, B> {
    public static <A, B> Pair2<A, B> of(A first, B second) {
        return new Pair2<A, B>(first, second);
    }

    public final A getFirst() {
        return this.first;
    }

    public Pair2(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class comparison rejects other types; below, a null slot equals only a null in
        // the same slot of the other pair.
        if (obj == null || Pair2.class != obj.getClass()) {
            return false;
        }
        Pair2 other = (Pair2) obj;
        return (first == null ? other.first == null : first.equals(other.first)) &&
               (second == null ? other.second == null : second.equals(other.second));
    }

    @Override
    public final int hashCode() {
        // Consistent with equals: null slots hash as 0, so a pair of two nulls gives (0 + 31) * 31
        // + 0 = 961.
        return ((first == null ? 0 : first.hashCode()) + 31) * 31 + (second == null ? 0 : second.hashCode());
    }

    public final A first;
    public final B second;
}
