/*
 * Holds one cookbook as Gson reads it from the list answer, each field under the JSON key of the
 * same name. The display texts are StyleText values, while the pictures and ingredient names are
 * plain strings beside a separate count.
 */
package com.meituan.retail.c.android.cookbook.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.model.style.StyleText;

import java.io.Serializable;
import java.util.List;

/** One cookbook of a list: its name, difficulty, time, pictures and ingredients. */
public class CookbookItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("cookbookId")
    public long cookbookId;

    @SerializedName("name")
    public StyleText name;

    @SerializedName("hardLevel")
    public StyleText hardLevel;

    @SerializedName("spend")
    public StyleText spend;

    @SerializedName("imageUrls")
    public List<String> imageUrls;

    @SerializedName("ingredientCount")
    public int ingredientCount;

    @SerializedName("ingredientNames")
    public List<String> ingredientNames;
}
