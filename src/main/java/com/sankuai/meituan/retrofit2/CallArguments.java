package com.sankuai.meituan.retrofit2;

import java.io.IOException;

/**
 * Pairs a ServiceMethod with one call's arguments so a Request can be rebuilt on demand. The args
 * array is kept by reference, not copied.
 */
public final class CallArguments<T> implements RequestFactory {
    public final ServiceMethod<T> factory;
    public final Object[] args;

    /**
     * 请求构造类
     * @param factory 用于构造 Request 的 ServiceMethod
     * @param args 请求参数
     */
    public CallArguments(ServiceMethod<T> factory, Object[] args) {
        this.factory = factory;
        this.args = args;
    }

    /**
     * Each call builds a fresh Request from the current contents of args.
     */
    @Override
    public Request create() throws IOException {
        // 利用 ServiceMethod 对数据进行填充
        return factory.toRequest(args);
    }
}
