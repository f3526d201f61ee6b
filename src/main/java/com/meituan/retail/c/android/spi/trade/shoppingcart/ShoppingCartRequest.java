package com.meituan.retail.c.android.spi.trade.shoppingcart;

/**
 * What to do to the cart: the list type (e.g. ITEMLIST), the operation (CartParam.OpType, e.g.
 * INCREASE) and the goods' sku id. Made with ShoppingCartRequestBuilder.
 */
public class ShoppingCartRequest {
    public final String type;
    public final String operation;
    public final long skuId;

    ShoppingCartRequest(ShoppingCartRequestBuilder builder) {
        this.type = builder.type;
        this.operation = builder.operation;
        this.skuId = builder.skuId;
    }

    public static class ShoppingCartRequestBuilder {
        private String type;
        private String operation;
        private long skuId;

        public ShoppingCartRequestBuilder setType(String type) {
            this.type = type;
            return this;
        }

        public ShoppingCartRequestBuilder setOperation(String operation) {
            this.operation = operation;
            return this;
        }

        public ShoppingCartRequestBuilder setSkuId(long skuId) {
            this.skuId = skuId;
            return this;
        }

        public ShoppingCartRequest build() {
            return new ShoppingCartRequest(this);
        }
    }
}
