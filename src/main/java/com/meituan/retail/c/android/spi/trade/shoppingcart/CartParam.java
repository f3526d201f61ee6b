/*
 * Groups the string constants for cart operation types and for the pages that start them, with
 * StringDef annotations so lint can check that a String parameter takes one of these values. Both
 * annotations use SOURCE retention, so they exist only at compile time and cannot be read at
 * runtime.
 */
package com.meituan.retail.c.android.spi.trade.shoppingcart;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CartParam {

    /**
     * 操作类型
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({OpType.increase, OpType.decrease, OpType.delete, OpType.refresh, OpType.select, OpType.invert,
            OpType.login, OpType.redemption})
    @interface OpTypeDef {

    }

    /**
     * Lists all five PageSource values, so any new page constant must be added here too or
     * annotated parameters will flag it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PageSource.exchangePage, PageSource.cart, PageSource.itemDetail, PageSource.itemList, PageSource.preorder})
    @interface OpSourceDef {

    }

    /**
     * Values are the upper-case form of each constant name, for example increase maps to INCREASE.
     */
    interface OpType {

        /**
         * 增加商品数量
         */
        String increase = "INCREASE";

        /**
         * 减少商品数量
         */
        String decrease = "DECREASE";

        /**
         * 删除商品
         */
        String delete = "DELETE";

        /**
         * 刷新购物车
         */
        String refresh = "REFRESH";

        /**
         * 为下单服务
         */
        String select = "SELECT";

        /**
         * 取反的操作
         */
        String invert = "INVERT";

        /**
         * 增加商品带登录
         */
        String login = "LOGIN";

        /**
         * 兑换
         */
        String redemption = "REDEMPTION";
    }

    /**
     * Each value is the constant name in upper case with no separator, for example itemDetail
     * gives ITEMDETAIL.
     */
    interface PageSource {

        String itemDetail = "ITEMDETAIL";

        /**
         * 商品列表页面
         */
        String itemList = "ITEMLIST";

        /**
         * 购物车页面触发
         */
        String cart = "CART";

        String preorder = "PREORDER";

        /**
         * 积分兑换页面
         */
        String exchangePage = "EXCHANGEPAGE";
    }

}
