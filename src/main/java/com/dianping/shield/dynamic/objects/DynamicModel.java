/*
 * Holds one dynamic view item's state (type, index, name, key, JSON data, host, sort order and
 * status) and links it to a ViewModel. bindView stores the view first and then builds viewTypeInfo
 * through ViewTypeCreator, which calls back into resolveViewType and so needs dynamicView already
 * set. It then clears viewKey, viewName and jsonData while driving the view's callbacks. hashKey
 * derives the item's hash from viewName, and clone copies the model with its own viewTypeInfo.
 */
package com.dianping.shield.dynamic.objects;

import com.dianping.shield.dynamic.model.view.ViewModel;
import com.dianping.shield.dynamic.protocols.DynamicModuleHost;
import com.dianping.shield.dynamic.utils.DMConstant;
import com.dianping.shield.node.useritem.HashableItem;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class DynamicModel implements Cloneable, HashableItem {

    @Override
    @Nullable
    public final Integer hashKey() {
        // Returns null when viewName is null, which is the case after bindView or unbindView has
        // run.
        return this.viewName != null ? Integer.valueOf(this.viewName.hashCode()) : null;
    }

    public final void bindView(ViewModel view) {
        this.dynamicView = view;
        // Must follow the assignment above, because createViewType calls resolveViewType, which
        // calls onUnbind on dynamicView.
        this.viewTypeInfo = ViewTypeCreator.createViewType(this);
        view.onTouch();
        this.viewKey = null;
        view.onLayout();
        this.viewName = null;
        view.getContext();
        this.jsonData = null;
        view.onUpdate();
        view.notifyChanged();
    }

    public final DMConstant.DynamicModuleViewType resolveViewType() {
        dynamicView.onUnbind();
        // Always returns the first declared constant of DynamicModuleViewType, whatever this model
        // holds.
        return DMConstant.DynamicModuleViewType.values()[0];
    }

    /**
     * Runs the same sequence as bindView, except that viewTypeInfo is not rebuilt.
     */
    public final void unbindView(ViewModel view) {
        this.dynamicView = view;
        view.onTouch();
        this.viewKey = null;
        view.onLayout();
        this.viewName = null;
        view.getContext();
        this.jsonData = null;
        view.onUpdate();
        view.notifyChanged();
    }

    public int type;
    public int index;
    public String viewName;
    public String viewKey;
    public int selectionStyle = DMConstant.SelectionStyle.NONE.value;
    public ViewModel dynamicView;
    public ViewTypeCreator viewTypeInfo;
    public JSONObject jsonData;
    public int status = 0;
    public int priority = 0;
    public DynamicModuleHost moduleHost;
    public int sortOrder = Integer.MAX_VALUE;

    @Override
    public final Object clone() {
        try {
            // The field-by-field copy leaves dynamicView, jsonData and moduleHost shared with this
            // model; only viewTypeInfo is replaced below.
            DynamicModel clonedModel = (DynamicModel) super.clone();
            // deep copy
            if (clonedModel.viewTypeInfo != null) {
                clonedModel.viewTypeInfo = (ViewTypeCreator) this.viewTypeInfo.clone();
            }
            return clonedModel;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // Callers get null when cloning fails.
            return null;
        }
    }
}
