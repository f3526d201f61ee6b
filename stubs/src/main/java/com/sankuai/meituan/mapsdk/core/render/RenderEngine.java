package com.sankuai.meituan.mapsdk.core.render;

/** Map renderer stand-in (not rebuilt): the native render engine a map draws through; it draws nothing. */
public class RenderEngine {
}
