/*
 * Single-method callback that receives one String value from its caller.
 */
package com.dianping.portal.feature;

public interface StringCallback {
    void accept(String s);
}
