package com.meituan.retail.android.router;

/** The router result under the name some actions answer with. */
public class RouterResponse extends RouterResult {

    public static RouterResponse create() {
        return new RouterResponse();
    }

    @Override
    public RouterResponse setCode(int code) {
        super.setCode(code);
        return this;
    }

    @Override
    public RouterResponse setTargetClass(Class<?> target) {
        super.setTargetClass(target);
        return this;
    }
}
