/*
 * Holds a container view, the context passed at construction and a separately set root view.
 * attachContainer stores the container and then calls the subclass's bindViews, so subclasses that
 * look up views in the root view need setRootView called first. reset drops the container and root
 * view but keeps the context.
 */
package com.dianping.shield.component.widgets.container.delegate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.shield.preload.Preloadable;

public abstract class BaseContainerDelegate<T extends ViewGroup> implements Preloadable {
    public T container;
    public Context context;
    public View rootView;

    public abstract void bindViews();

    // 有子容器继承的时候，要调用父类的方法
    @Override
    public void reset() {
        container = null;
        rootView = null;
    }

    public final void attachContainer(T view) {
        this.container = view;
        this.bindViews();
    }

    public final T getContainer() {
        return container;
    }

    public final Context getContext() {
        return this.context;
    }

    public final View getRootView() {
        return this.rootView;
    }

    public final void setRootView(View view) {
        this.rootView = view;
    }

    @Override
    public final void onLoaded() {

    }

    public BaseContainerDelegate(Context context) {
        this.context = context;
    }
}
