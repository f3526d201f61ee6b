package com.meituan.elsa.effect.render;

/**
 * Told that an effect's script set its config.
 */
public interface ILuaConfigCallback {
    void onGetLuaConfig(String id);
}
