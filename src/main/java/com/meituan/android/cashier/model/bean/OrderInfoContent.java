package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;

/**
 * One item of an order info block: its name and, in a type_2 block, its value.
 */
@JsonBean
public class OrderInfoContent implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("item_name")
    private String itemName;
    @SerializedName("item_value")
    private String itemValue;

    public String getItemName() {
        return itemName;
    }

    public String getItemValue() {
        return itemValue;
    }
}
