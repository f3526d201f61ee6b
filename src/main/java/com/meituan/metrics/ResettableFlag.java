/*
 * Base for classes holding a boolean flag that starts false and that reset clears.
 */
package com.meituan.metrics;

public abstract class ResettableFlag {
    public boolean flag = false;

    /**
     * Clears the flag.
     */
    public final void reset() {
        flag = false;
    }

}
