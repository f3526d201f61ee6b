/*
 * Declares no methods, so implementing it adds no behaviour.
 */
package com.sankuai.waimai.alita.core.jsexecutor;

public interface JsExecutorListener {
}
