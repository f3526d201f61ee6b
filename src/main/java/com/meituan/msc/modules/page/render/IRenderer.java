package com.meituan.msc.modules.page.render;

/** The renderer a container's page task prepares for its page. */
public interface IRenderer extends RenderInterface {
}
