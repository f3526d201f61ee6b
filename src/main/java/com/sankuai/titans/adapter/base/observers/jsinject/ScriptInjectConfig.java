package com.sankuai.titans.adapter.base.observers.jsinject;

import java.util.List;

/**
 * The remote list of scripts injected into every page, and its switch.
 */
public class ScriptInjectConfig {

    public boolean enable;

    public List<String> scriptList;
}
