package com.meituan.msi.api.ipc;

import com.android.meituan.multiprocess.invoker.Invoker;

/**
 * Passed to callAsync as a class; both the request and the result travel as JSON strings.
 */
public final class IpcStringInvoker implements Invoker<String, String> {
}
