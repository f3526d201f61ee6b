package com.meituan.elsa.effect.render;

/**
 * Told the effect renderer's timing lines: what was measured, its value and the model it concerns.
 */
public interface ILogCallback {
    void onLogCallback(String log, float value, String modelNameValue);
}
