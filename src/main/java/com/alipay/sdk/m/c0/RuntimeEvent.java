package com.alipay.sdk.m.c0;

/** An event a mini-program runtime posts to its modules: its name and what it carries. */
public final class RuntimeEvent {
    public final String name;
    public final Object data;

    public RuntimeEvent(String name, Object data) {
        this.name = name;
        this.data = data;
    }
}
