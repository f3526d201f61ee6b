package com.sankuai.waimai.alita.core.engine;

/** The engine callback as the operator and model code names it. */
public interface JsEngineCallback extends EngineCallback {
}
