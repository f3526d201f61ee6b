/*
 * Unchecked error raised when prefetch URL template parsing fails.
 */
package com.meituan.msc.modules.engine.dataprefetch;

/**
 * 解析接口预拉预加载异常类
 */
public class MSCDynamicParserException extends RuntimeException {
    public MSCDynamicParserException(String msg) {
        super(msg);
    }
}
