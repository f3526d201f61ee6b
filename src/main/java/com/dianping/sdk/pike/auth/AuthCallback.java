/*
 * An empty interface that declares no methods, so implementing it requires nothing.
 */
package com.dianping.sdk.pike.auth;

public interface AuthCallback {

}
