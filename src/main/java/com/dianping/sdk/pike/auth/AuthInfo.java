/*
 * A mutable holder for an auth outcome: an authenticated flag, a SendWindow message and a map of
 * string attributes.
 */
package com.dianping.sdk.pike.auth;

import com.dianping.sdk.pike.message.SendWindow;

import java.util.Map;

public final class AuthInfo {

    public boolean authenticated;

    public SendWindow message;

    public Map<String, String> attributes;

}
