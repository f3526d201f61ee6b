package com.meituan.retail.c.android.newhome.base;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Page B's modules by data type: each registered view is handed the data of its type (under the
 * name it binds by), shown with it and hidden without; the last data is kept, so that a refresh
 * hands it out again.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class HomeDataManager {
    private final Map<Class<?>, ComponentView> views = new LinkedHashMap<>();
    private final Map<Class<?>, Object> data = new LinkedHashMap<>();

    /** Registers the view that shows the data type; it sets its tap handlers. */
    public void register(Class<?> dataType, ComponentView view) {
        if (view == null) {
            return;
        }
        views.put(dataType, view);
        view.bindClickListener();
    }

    /** The page's data: each view with data of its type shows it, the others are hidden. */
    public void updateAll(List<Object> items) {
        data.clear();
        if (items != null) {
            for (Object item : items) {
                if (item != null && views.containsKey(item.getClass())) {
                    data.put(item.getClass(), item);
                }
            }
        }
        refresh();
    }

    /** One module's data that came by itself: its view shows it. */
    public void update(Object item) {
        if (item == null || !views.containsKey(item.getClass())) {
            return;
        }
        data.put(item.getClass(), item);
        bind(views.get(item.getClass()), item);
    }

    /** Hands the kept data out again; a view without data is hidden. */
    public void refresh() {
        for (Map.Entry<Class<?>, ComponentView> entry : views.entrySet()) {
            Object item = data.get(entry.getKey());
            if (item == null) {
                ComponentView view = entry.getValue();
                view.hide();
                view.hideView();
                view.hideBanner();
            } else {
                bind(entry.getValue(), item);
            }
        }
    }

    /** The page goes: each view is released. */
    public void release() {
        for (ComponentView view : views.values()) {
            view.release();
            view.onRelease();
        }
        views.clear();
        data.clear();
    }

    private static void bind(ComponentView view, Object item) {
        view.show();
        view.showView();
        view.setData(item);
        view.bind(item);
        view.bindData(item);
    }
}
