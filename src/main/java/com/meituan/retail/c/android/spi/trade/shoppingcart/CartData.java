package com.meituan.retail.c.android.spi.trade.shoppingcart;

/** The cart as the server last answered it, as the JSON texts that the RN pages read. */
public class CartData {
    private final String cartInfo;
    private final String cartSkuInfo;
    private final String popInfo;

    public CartData(String cartInfo, String cartSkuInfo, String popInfo) {
        this.cartInfo = cartInfo;
        this.cartSkuInfo = cartSkuInfo;
        this.popInfo = popInfo;
    }

    public String getCartInfo() {
        return cartInfo;
    }

    public String getCartSkuInfo() {
        return cartSkuInfo;
    }

    public String getPopInfo() {
        return popInfo;
    }
}
