/*
 * Empty deprecated class with no members or behavior.
 */
package com.dianping.networklog;

@Deprecated
public final class LogSendCallback {
}
