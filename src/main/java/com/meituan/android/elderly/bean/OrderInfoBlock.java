/*
 * One order-details block that Gson fills from the JSON keys block_type, block_title and
 * block_content. Only getters are provided, so values come from parsing or Java deserialization.
 */
package com.meituan.android.elderly.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

/** One block of the order details the elderly cashier shows: its type, title and lines. */
@JsonBean
public class OrderInfoBlock implements Serializable {
    /**
     * A fixed version id, so Java serialization does not reject the object because of a computed
     * id mismatch.
     */
    private static final long serialVersionUID = 1L;
    @SerializedName("block_type")
    private int blockType;
    @SerializedName("block_title")
    private String blockTitle;
    /**
     * A block without block_content leaves this list null, so callers must check before iterating.
     */
    @SerializedName("block_content")
    private List<String> orderInfoContents;

    public int getBlockType() {
        return blockType;
    }

    public String getBlockTitle() {
        return blockTitle;
    }

    public List<String> getOrderInfoContents() {
        return orderInfoContents;
    }
}
