package com.meituan.retail.c.android.spi.trade.shoppingcart;

import com.meituan.retail.c.android.model.goods.GoodsItem;

/**
 * A cart operation in the older pages' form: the list it came from (list type or source), the
 * operation (CartParam.OpType, e.g. INCREASE), the goods (a sku id, or a goods item) and the
 * stream the goods were shown in. The cart manager sends it as a ShoppingCartRequest.
 */
public class CartRequest {
    public final String listType;
    public final String source;
    public final String operation;
    public final long skuId;
    public final GoodsItem goodsItem;
    public final String streamName;

    CartRequest(Builder builder) {
        this.listType = builder.listType;
        this.source = builder.source;
        this.operation = builder.operation;
        this.skuId = builder.skuId;
        this.goodsItem = builder.goodsItem;
        this.streamName = builder.streamName;
    }

    /** The request as the cart manager sends it. */
    public ShoppingCartRequest toShoppingCartRequest() {
        return new ShoppingCartRequest.ShoppingCartRequestBuilder()
                .setType(listType != null ? listType : source)
                .setOperation(operation)
                .setSkuId(goodsItem != null ? goodsItem.skuId : skuId)
                .build();
    }

    public static class Builder {
        private String listType;
        private String source;
        private String operation;
        private long skuId;
        private GoodsItem goodsItem;
        private String streamName;

        public Builder setListType(String listType) {
            this.listType = listType;
            return this;
        }

        public Builder setSource(String source) {
            this.source = source;
            return this;
        }

        public Builder setOperation(String operation) {
            this.operation = operation;
            return this;
        }

        public Builder setSkuId(long skuId) {
            this.skuId = skuId;
            return this;
        }

        public Builder setGoodsItem(GoodsItem goodsItem) {
            this.goodsItem = goodsItem;
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName;
            return this;
        }

        public CartRequest build() {
            return new CartRequest(this);
        }
    }
}
