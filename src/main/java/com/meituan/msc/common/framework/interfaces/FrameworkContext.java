package com.meituan.msc.common.framework.interfaces;

/** The framework a container runs in, as the container hands it to its pages. */
public interface FrameworkContext {
}
