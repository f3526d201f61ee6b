/*
 * Extends Label with cart-only text labels and a similar-item entry, each class fixing its
 * serialVersionUID.
 */
package com.meituan.retail.c.android.trade.bean.label;

import com.meituan.retail.c.android.trade.bean.shoppingcart.ShoppingCartTextLabel;

import java.io.Serializable;

public class ShoppingCartLabel extends Label {
    private static final long serialVersionUID = 1L;
    public ShoppingCartTextLabel manufactureLabel;
    public ShoppingCartTextLabel depreciateLabel;
    public ShoppingCartTextLabel sellInfoLabel;
    public ShoppingCartTextLabel satisfyLabel;
    /**
     * SimilarCheckUrl is a non-static inner class, so each instance holds its enclosing
     * ShoppingCartLabel, which is serialized with it.
     */
    public SimilarCheckUrl similarCheckUrl;

    //找相似入口的文本与链接
    public class SimilarCheckUrl implements Serializable {
        private static final long serialVersionUID = 1L;
        public String text;
        public String url;
    }
}
