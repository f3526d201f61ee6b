/*
 * Call adapter that hands the Call back unchanged and reports the response type it was built with.
 */
package com.sankuai.meituan.retrofit2;

import java.lang.reflect.Type;

public final class RawCallAdapter implements CallAdapter {
    public final Type type;

    public RawCallAdapter(Type type) {
        this.type = type;
    }

    @Override
    public Type responseType() {
        return type;
    }

    @Override
    public Object adapt(Call call) {
        return call;
    }
}
