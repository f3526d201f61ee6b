package com.meituan.retail.android.router;

/** What a route action answers: a code (200 opened, 201 target class to open) and its target. */
public class RouterResult {
    private int code;
    private Class<?> target;

    public static RouterResult builder() {
        return new RouterResult();
    }

    public static RouterResult newResult() {
        return new RouterResult();
    }

    public RouterResult setCode(int code) {
        this.code = code;
        return this;
    }

    public RouterResult setTarget(Class<?> target) {
        this.target = target;
        return this;
    }

    public RouterResult setTargetClass(Class<?> target) {
        return setTarget(target);
    }

    public int getCode() {
        return code;
    }

    public Class<?> getTarget() {
        return target;
    }
}
