package com.sankuai.meituan.model.datarequest;

import java.util.Observable;

/** Tells its observers of every change, each call counting as a change. */
public class ChangeNotifier extends Observable {
    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }
}
