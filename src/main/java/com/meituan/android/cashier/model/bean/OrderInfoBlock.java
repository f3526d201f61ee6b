package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * One block of the order details the cashier shows: its type (type_1 lists names, type_2 lists
 * name-value pairs), title and items.
 */
@JsonBean
public class OrderInfoBlock implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("block_type")
    private String blockType;
    @SerializedName("block_title")
    private String blockTitle;
    @SerializedName("block_content")
    private List<OrderInfoContent> orderInfoContents;

    public String getBlockType() {
        return blockType;
    }

    public String getBlockTitle() {
        return blockTitle;
    }

    public List<OrderInfoContent> getOrderInfoContents() {
        return orderInfoContents;
    }
}
