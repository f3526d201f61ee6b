package com.meituan.retail.c.android.model.goods;

import java.io.Serializable;

/**
 * The service process of a goods item ("processVO").
 */
public class GoodsProcess implements Serializable {

    public static class ProcessContent implements Serializable {
    }
}
