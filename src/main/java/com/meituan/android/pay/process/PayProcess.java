package com.meituan.android.pay.process;

/**
 * One step of the native pay flow on the pay page (signing, choosing the pay mode). A step takes
 * what concerns it: the answer of a pay request (process) or the pay method the user picked in the
 * list (handleBankSelected); what a step doesn't take passes it by.
 */
public interface PayProcess {

    default void process(Object result) {
    }

    default void handleBankSelected(Object selected) {
    }

    /** Drops what the step holds when the page goes away. */
    void destroy();

    /** The step's name. */
    String getTag();
}
