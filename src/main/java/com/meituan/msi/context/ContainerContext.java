package com.meituan.msi.context;

/**
 * 容器对象的抽象
 */
public interface ContainerContext {

}
