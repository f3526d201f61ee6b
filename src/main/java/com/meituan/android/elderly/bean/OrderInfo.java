/*
 * Holds order details that Gson reads from JSON: a block count from block_count and a list of
 * blocks from block. The class implements Serializable, so instances can go through Java
 * serialization.
 */
package com.meituan.android.elderly.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.JsonBean;

import java.io.Serializable;
import java.util.List;

@JsonBean
public class OrderInfo implements Serializable {
    private static final long serialVersionUID = 2881620820883468099L;
    @SerializedName("block_count")
    private int blockCount;

    @SerializedName("block")
    private List<OrderInfoBlock> orderInfoBlocks;

    /**
     * Runs CollectionUtils.removeNulls on the stored list itself and returns that same instance,
     * so callers share the bean's own list. blockCount is a separate JSON value, and nothing here
     * checks it against the list size.
     */
    public List<OrderInfoBlock> getOrderInfoBlocks() {
        CollectionUtils.removeNulls(orderInfoBlocks);
        return orderInfoBlocks;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public void setOrderInfoBlocks(List<OrderInfoBlock> orderInfoBlocks) {
        this.orderInfoBlocks = orderInfoBlocks;
    }
}
