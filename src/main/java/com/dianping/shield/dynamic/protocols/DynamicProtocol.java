/*
 * Combines method calling, dynamic hosting and page appear callbacks into one contract.
 */
package com.dianping.shield.dynamic.protocols;

import com.dianping.shield.lifecycle.PageAppearListener;

public interface DynamicProtocol extends MethodCaller, DynamicHost, PageAppearListener {
}
