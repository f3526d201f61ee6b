package com.android.meituan.multiprocess.invoker;

/**
 * Work that one process asks another to do: the provider of the serving process creates the
 * invoker by its class name and runs it on the request. It needs a public no-argument constructor.
 */
public interface Invoker<P, R> {
    R invoke(P param) throws Exception;
}
