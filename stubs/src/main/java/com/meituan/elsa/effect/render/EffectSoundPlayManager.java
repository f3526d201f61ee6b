package com.meituan.elsa.effect.render;

import android.content.Context;

/**
 * Stand-in for the Elsa effect SDK's sound player (the effect engine is not rebuilt here): effects
 * never ask for sound here, so it plays nothing.
 */
public final class EffectSoundPlayManager {
    private static volatile EffectSoundPlayManager instance;
    private final PlayControlListener playControlListener = new PlayControlListener();

    private EffectSoundPlayManager() {
    }

    public static EffectSoundPlayManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EffectSoundPlayManager.class) {
                if (instance == null) {
                    instance = new EffectSoundPlayManager();
                }
            }
        }
        return instance;
    }

    /** What the native effect engine calls to play a sound. */
    public PlayControlListener getPlayControlListener() {
        return playControlListener;
    }

    public void release() {
    }

    public static final class PlayControlListener {
    }
}
