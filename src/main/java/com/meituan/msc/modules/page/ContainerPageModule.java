package com.meituan.msc.modules.page;

/**
 * A page shown in a container (as opposed to a widget's page). The page implementation that
 * renders an app page is not rebuilt here; this is the type its callers single it out by.
 */
public abstract class ContainerPageModule implements PageView {
}
