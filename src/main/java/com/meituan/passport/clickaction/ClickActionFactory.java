package com.meituan.passport.clickaction;

/** Makes a request parameter that reads its source when the request is built. */
public final class ClickActionFactory {
    private ClickActionFactory() {
    }

    public static <T> ParamEncoder<T> create(ClickActionParam<T> param) {
        return ParamEncoder.encode(param);
    }
}
