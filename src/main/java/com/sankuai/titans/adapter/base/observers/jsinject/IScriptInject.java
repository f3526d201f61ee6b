package com.sankuai.titans.adapter.base.observers.jsinject;

/**
 * A page that scripts can be injected into.
 */
public interface IScriptInject {

    void loadJs(String js);
}
