/*
 * Request base whose isSharkRequest is final and always false.
 */
package com.sankuai.meituan.kernel.net;

public abstract class NonSharkNetConfig extends NetRequestBase {

    @Override
    public final boolean isSharkRequest() {
        return false;
    }

}
