package com.meituan.mtwebkit.internal.hyper;

/**
 * The native side of a same-layer widget, made by a host's provider for each widget the page
 * embeds (SameLayerManager.SameLayerProvider.createClient).
 */
public interface SameLayerClient {
}
