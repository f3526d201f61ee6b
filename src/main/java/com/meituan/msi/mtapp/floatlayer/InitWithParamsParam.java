/*
 * Parameter of the float layer's initWithParams call: a nested object holding biz.
 */
package com.meituan.msi.mtapp.floatlayer;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class InitWithParamsParam {
    public Params params;

    @MsiSupport
    public static class Params {
        public String biz;
    }
}
