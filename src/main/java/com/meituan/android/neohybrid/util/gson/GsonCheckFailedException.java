/*
 * Unchecked exception whose details live in a key-value map rather than in the usual message,
 * which the constructor leaves null.
 */
package com.meituan.android.neohybrid.util.gson;

import java.util.Map;

public class GsonCheckFailedException extends RuntimeException {
    private static final long serialVersionUID = -6873711074762355327L;

    private Map<String, Object> errorMsg;

    static {
        com.meituan.android.paladin.PaladinEntry.record("bfedb09bd2fbb89d30d7b2f7741513c9");
    }

    public GsonCheckFailedException(Map<String, Object> errorMsg) {
        this.errorMsg = errorMsg;
    }

    public Map<String, Object> getErrorMsg() {
        return errorMsg;
    }
    /**
     * Returns an empty string instead of null when no map was supplied, and otherwise the map's
     * toString form.
     */
    public String getErrorMessage(){
    return errorMsg == null ? "" : errorMsg.toString();
}
}
