/*
 * Extends DynamicModel with input, layout, lifecycle and scroll hooks plus accessors for an item
 * list and a title color; BaseModuleModel implements all of them.
 */
package com.dianping.shield.dynamic.model.view;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public interface TitledViewModel extends com.dianping.shield.dynamic.model.DynamicModel {
    @Nullable
    void onClick();

    @Nullable
    void onDraw();

    @Nullable
    void onHover();

    @Nullable
    void onKeyDown();

    @Nullable
    void onKeyUp();

    @Nullable
    void onLongClick();

    @Nullable
    void onPostLayout();

    @Nullable
    void onPress();

    @Nullable
    void onRefreshData();

    @Nullable
    void onRelease();

    @Nullable
    void onReset();

    @Nullable
    void onReady();
    
    @Nullable
    void onScroll();

    @Nullable
    void onSizeChanged();

    @Nullable
    void onStart();

    @Nullable
    void onStop();

    @Nullable
    void onVisible();

    /**
     * Implementations may return null instead of an empty list, and BaseModuleModel does.
     */
    @Nullable
    ArrayList<Object> getItems();

    @Nullable
    void getTitleColor();
}
