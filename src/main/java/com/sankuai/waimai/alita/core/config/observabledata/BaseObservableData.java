package com.sankuai.waimai.alita.core.config.observabledata;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A value that tells its observers each time it changes, with the old and the new value. */
public class BaseObservableData<T> {

    /** Told the old and the new value after a change. */
    public interface DataObserver {
        void update(Object oldValue, Object newValue);
    }

    public volatile T value;
    public final List<DataObserver> observers = new CopyOnWriteArrayList<>();

    public void addObserver(DataObserver observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public void removeObserver(DataObserver observer) {
        observers.remove(observer);
    }

    public T getValue() {
        return value;
    }

    public void setValue(T newValue) {
        T oldValue = value;
        value = newValue;
        for (DataObserver observer : observers) {
            observer.update(oldValue, newValue);
        }
    }
}
