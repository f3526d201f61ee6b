/*
 * An empty LogManager.Callback that InitTask registers with LogManager.INSTANCE; it declares no
 * methods of its own.
 */
package com.dianping.networklog;

import com.dianping.networklog.report.LogManager;

public final class DefaultCallback implements LogManager.Callback {
}
