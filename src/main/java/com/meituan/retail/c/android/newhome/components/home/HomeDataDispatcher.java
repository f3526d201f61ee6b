package com.meituan.retail.c.android.newhome.components.home;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each module's data to the view registered for its data type, and takes the views through
 * their life: attached once registered, shown with their data, hidden without, released at the end.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HomeDataDispatcher {
    private final Map<Class<?>, HomeComponent> components = new LinkedHashMap<>();

    /** Registers the view that shows the data type. */
    public void register(Class<?> dataType, HomeComponent component) {
        components.put(dataType, component);
    }

    /** Every view is registered: each is set up and sized to the screen. */
    public void initComponents() {
        for (HomeComponent component : components.values()) {
            component.init();
            component.onAttach();
            component.onAttached();
            component.resizeToScreen();
        }
    }

    /** The first screen: the views with data in the list show it, the others are hidden. */
    public void dispatchFirstScreen(List<Object> firstScreenData) {
        for (Map.Entry<Class<?>, HomeComponent> entry : components.entrySet()) {
            Object data = null;
            for (Object item : firstScreenData) {
                if (entry.getKey().isInstance(item)) {
                    data = item;
                    break;
                }
            }
            if (data == null) {
                entry.getValue().hide();
                entry.getValue().hideView();
            } else {
                bind(entry.getValue(), data);
            }
        }
    }

    /** One module's data that came later: its view shows it. */
    public void dispatchSectionData(Object sectionData) {
        if (sectionData == null) {
            return;
        }
        for (Map.Entry<Class<?>, HomeComponent> entry : components.entrySet()) {
            if (entry.getKey().isInstance(sectionData)) {
                bind(entry.getValue(), sectionData);
            }
        }
    }

    /** The page's views go: each is released. */
    public void releaseComponents() {
        for (HomeComponent component : components.values()) {
            component.onDetached();
            component.release();
        }
    }

    private static void bind(HomeComponent component, Object data) {
        component.onRefresh();
        component.show();
        component.showView();
        component.bind(data);
        component.bindData(data);
    }
}
