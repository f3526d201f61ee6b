package com.sankuai.meituan.mapsdk.maps.model;

/** The base of the options an overlay or a hole in one is built from. */
public abstract class OverlayOptions {
}
