/*
 * Gson bean for order info shown as blocks: a count read from "block_count" and the list of blocks
 * read from "block".
 */
package com.meituan.android.pay.desk.component.bean.precomponent;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.JsonBean;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

@JsonBean
public class MTHalfPageOrderInfo implements Serializable{

    private static final long serialVersionUID = 748620164551674134L;

    /**
     * Read separately from the list, so it need not equal the list size.
     */
    @SerializedName("block_count")
    private int blockCount;

    @SerializedName("block")
    private List<MTHalfPageOrderInfoBlock> orderInfoBlocks;

    public int getBlockCount() {
        return blockCount;
    }

    public void setBlockCount(int blockCount) {
        this.blockCount = blockCount;
    }

    /**
     * Returns the stored list itself, which is null when the JSON lacked "block".
     */
    public List<MTHalfPageOrderInfoBlock> getOrderInfoBlocks() {
        CollectionUtils.isEmpty(orderInfoBlocks);
        return orderInfoBlocks;
    }

    public void setOrderInfoBlocks(List<MTHalfPageOrderInfoBlock> orderInfoBlocks) {
        this.orderInfoBlocks = orderInfoBlocks;
    }
}
