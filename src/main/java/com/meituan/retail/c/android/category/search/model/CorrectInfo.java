/*
 * Holds two strings, mCorrect and mOriginalWords, which start as empty strings rather than null,
 * so readers can use them without null checks.
 */
package com.meituan.retail.c.android.category.search.model;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

public class CorrectInfo implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String mCorrect;
    public String mOriginalWords;

    public CorrectInfo() {
        this.mCorrect = "";
        this.mOriginalWords = "";
    }
}
