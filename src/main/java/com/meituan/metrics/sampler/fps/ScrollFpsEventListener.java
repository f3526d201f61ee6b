package com.meituan.metrics.sampler.fps;

/**
 * Marks the page or listener that is told of its scroll frame rate; ScrollListenerHolder hands
 * on only objects of this type.
 */
public interface ScrollFpsEventListener {
}
