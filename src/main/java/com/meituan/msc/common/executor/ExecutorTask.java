package com.meituan.msc.common.executor;

/**
 * A unit of MSC work handed to {@link MSCExecutors}.
 */
public interface ExecutorTask extends Runnable {
}
