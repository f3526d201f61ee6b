/*
 * Empty interface; NetworkSingleton.getNetwork returns the shared NetworkImpl typed as this.
 */
package com.sankuai.meituan.kernel.net.singleton;

public interface NetworkApi {

}
