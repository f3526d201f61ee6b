package com.meituan.msi.context;

/**
 * The call context as host adapters receive it (ICheckHost): the bridge's ApiResultCallback is
 * one, so a host reports through it after casting to that type.
 */
public interface MsiContext {
}
