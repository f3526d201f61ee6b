package com.dianping.shield.component.widgets;

/**
 * What the page's widgets offer its agents; AgentFeatures gathers it with the other features.
 */
public interface WidgetFeature {
}
