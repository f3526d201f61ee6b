/*
 * Provides same-layer clients to SameLayerManager through the lazily created EmbeddedWidgetFactory
 * instance, which wraps each widget in a new SameLayerClientImpl. The supported set holds only the
 * "map" name, and release does nothing.
 */
package com.meituan.msc.modules.page.embeddedwidget;

import com.meituan.mtwebkit.internal.hyper.SameLayerClient;
import com.meituan.mtwebkit.internal.hyper.SameLayerManager;
import com.meituan.mtwebkit.internal.hyper.SameLayerWidget;

import java.util.Arrays;
import java.util.HashSet;

public final class MapSameLayerProvider implements SameLayerManager.SameLayerProvider {

    public static final String[] SUPPORTED_WIDGETS = new String[]{"map"};
    public static final HashSet<String> SUPPORTED_WIDGET_SET = new HashSet<>(Arrays.asList(SUPPORTED_WIDGETS));

    @Override
    public SameLayerClient createClient(SameLayerWidget sameLayerWidget) {
        return EmbeddedWidgetFactory.getInstance().createWidget(sameLayerWidget);
    }

    @Override
    public void release() {
    }
}
