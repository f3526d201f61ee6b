/*
 * Pairs a corrected search term with the words originally typed.
 */
package com.meituan.retail.c.android.category.model;

import java.io.Serializable;

public class CorrectInfo implements Serializable{
    public String mCorrect = "";
    public String mOriginalWords = "";
}
