package org.apache.flink.cep.nfa;

import java.util.Arrays;

/*
 * Stand-in for the CEP library's NFA (outside code; the tree holds a modified copy of the library
 * without its NFA engine). Written from what the mlink processors call, under the short names they
 * use.
 */

/**
 * The version of a partial match, as dotted numbers (1, 1.0, 2.0.1...). A branch adds a stage or
 * raises the last number; a match follows only the buffer edges its version descends from.
 */
public final class DeweyNumber {
    private final int[] digits;

    public DeweyNumber(int start) {
        this.digits = new int[] {start};
    }

    public DeweyNumber(DeweyNumber other) {
        this.digits = other.digits.clone();
    }

    private DeweyNumber(int[] digits) {
        this.digits = digits;
    }

    /** A new number with one more stage, starting at 0. */
    public DeweyNumber a() {
        return new DeweyNumber(Arrays.copyOf(digits, digits.length + 1));
    }

    /** A new number with the last stage raised by times. */
    public DeweyNumber b(int times) {
        int[] raised = digits.clone();
        raised[raised.length - 1] += times;
        return new DeweyNumber(raised);
    }

    /**
     * Whether this version descends from other: it extends other, or has the same stages but the
     * last, and a last one at least as high.
     */
    public boolean isCompatibleWith(DeweyNumber other) {
        int shared = Math.min(digits.length, other.digits.length);
        if (digits.length < other.digits.length) {
            return false;
        }
        for (int i = 0; i < shared - 1; i++) {
            if (digits[i] != other.digits[i]) {
                return false;
            }
        }
        int last = shared - 1;
        return digits.length > other.digits.length
                ? digits[last] == other.digits[last]
                : digits[last] >= other.digits[last];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DeweyNumber && Arrays.equals(digits, ((DeweyNumber) o).digits);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(digits);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (int digit : digits) {
            if (text.length() > 0) {
                text.append('.');
            }
            text.append(digit);
        }
        return text.toString();
    }
}
