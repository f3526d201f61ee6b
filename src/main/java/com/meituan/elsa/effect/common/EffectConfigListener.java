package com.meituan.elsa.effect.common;

/**
 * Told when the current effect's config changed.
 */
public interface EffectConfigListener {
    void onEffectConfig();
}
