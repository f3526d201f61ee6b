/*
 * Gson bean for an order's info blocks, read from the JSON keys "block_count" and "block". Each
 * getter reports its class and method name to NativeCodeRemovalMonitor before returning; the
 * setters do not report.
 */
package com.meituan.android.cashier.model.bean;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;

import java.io.Serializable;
import java.util.List;

@JsonBean
public class OrderInfo implements Serializable {
    private static final long serialVersionUID = 2881620820883468099L;

    @SerializedName("block_count")
    private int blockCount;
    @SerializedName("block")
    private List<OrderInfoBlock> orderInfoBlocks;

    public int getBlockCount() {
        NativeCodeRemovalMonitor.reportClassMethod("OrderInfo", "getBlockCount");
        return blockCount;
    }

    public List<OrderInfoBlock> getOrderInfoBlocks() {
        NativeCodeRemovalMonitor.reportClassMethod("OrderInfo", "getOrderInfoBlocks");
        // Null entries are removed from the stored list in place, so this and later callers get
        // the same list without nulls. blockCount is not adjusted afterwards and may exceed the
        // list size.
        CollectionUtils.removeNulls(orderInfoBlocks);
        return orderInfoBlocks;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    public void setOrderInfoBlocks(List<OrderInfoBlock> orderInfoBlocks) {
        this.orderInfoBlocks = orderInfoBlocks;
    }
}
