package com.meituan.msc.modules.service;

/**
 * The base of a runtime's service engines (the JS engine that runs the app's logic scripts); the
 * engine itself is not rebuilt (see EngineServiceBase).
 */
public abstract class EngineBase {
}
