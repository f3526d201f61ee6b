/*
 * Gson model for a card of keyword suggestions: a styled title and a list of GuessLikeKeyword
 * entries. Neither has a default, so either may be null when the JSON lacks its key.
 */
package com.meituan.retail.c.android.newhome.model.apimodel;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.List;

public class KeywordCard implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    static {
        com.meituan.android.paladin.PaladinEntry.record("79c6df36c365edfcb27fdee1f9c5ce05");
    }

    @SerializedName("cardTitle")
    public StyleText cardTitle;

    @SerializedName("keyWords")
    public List<GuessLikeKeyword> keywords;
}
