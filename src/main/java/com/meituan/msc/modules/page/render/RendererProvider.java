package com.meituan.msc.modules.page.render;

/**
 * Makes the renderers of one type; implementations are registered with the service loader and
 * looked up by PageRenderUtils.createRenderer.
 */
public interface RendererProvider {

    RendererType getRendererType();

    RenderInterface createRenderer();
}
