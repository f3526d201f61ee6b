/*
 * Carries the outcome of a result-returning dispatch, either a result string or a RecceException.
 * Each constructor sets only one field and leaves the other null, and the setters let either be
 * changed later.
 */
package com.meituan.android.recce.events;

import com.meituan.android.recce.exception.RecceException;

/**
 * Recce Event Result
 */

public class RecceEventResult {
    RecceException recceException;

    String result;

    public RecceEventResult(String result) {
        this.result = result;
    }

    public RecceEventResult(RecceException recceException) {
        this.recceException = recceException;
    }

    public RecceException getRecceException() {
        return recceException;
    }

    public String getResult() {
        return result;
    }

    public void setRecceException(RecceException recceException) {
        this.recceException = recceException;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Prints both fields; a null result appears as result='null'.
     */
    @Override
    public String toString() {
        return "RecceEventResult{"
                + "recceException=" + recceException
                + ", result='" + result + '\''
                + '}';
    }
}
