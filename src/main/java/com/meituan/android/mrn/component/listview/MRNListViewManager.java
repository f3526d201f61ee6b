/*
 * Bridges a native list view into React Native under the JS name "ListView". It creates full-size
 * list views, accepts only list-item children, maps props (view-type list, pull-refresh mode,
 * refresh completion, loading data) onto the view, and routes two JS commands to it. Child removal
 * goes through the view's own item method rather than the default ViewGroup removal.
 * needsCustomLayoutForChildren tells React Native to leave child layout to the view. Events the
 * view emits are registered as direct events whose JS prop names equal the event names.
 */
package com.meituan.android.mrn.component.listview;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MRNListViewManager extends ViewGroupManager<MRNListView> {

    /**
     * Command ids. These values must match the ones returned by getCommandsMap, because
     * receiveCommand switches on the numeric id that JS sends.
     */
    public static final int SCROLL_TO_INDEX_WITH_OFFSET_ID = 1;
    public static final int RELOAD_DATA_ID = 2;

    @Override
    public String getName() {
        return "ListView";
    }

    @Override
    protected MRNListView createViewInstance(ThemedReactContext reactContext) {
        MRNListView listView = new MRNListView(reactContext);
        // MATCH_PARENT in both directions makes the list fill its container before React Native
        // applies its own layout.
        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(layoutParams);
        return listView;
    }

    @Override
    public void addView(MRNListView parent, View child, int index) {
        // Any child that is not a list item throws a RuntimeException, so JS may only nest item
        // views directly inside the list. The index argument is not passed on.
        if (child instanceof MRNListItemView) {
            parent.addItemView((MRNListItemView) child);
        } else {
            throw new RuntimeException("MRNListView子控件必须是MRNListItemView");
        }
    }

    @ReactProp(name = "dataViewTypeList")
    public void setDataViewTypeList(MRNListView listView, final ReadableArray readableArray) {
        // A null array makes no call, so the view keeps whatever list it had. Otherwise each entry
        // is read as an int, e.g. [0, 1, 1] becomes a List of 0, 1, 1.
        if (readableArray != null) {
            List<Integer> list = new ArrayList<>();
            for (int i = 0; i < readableArray.size(); i++) {
                list.add(readableArray.getInt(i));
            }
            listView.setDataViewTypeList(list);
        }
    }

    @ReactProp(name = "enablePullRefresh")
    public void setEnablePullRefresh(MRNListView listView, Boolean enablePullRefresh) {
        // Only an explicit true enables pull-down refresh. Both false and null (prop removed)
        // select DISABLED.
        listView.setMode(
                Boolean.TRUE.equals(enablePullRefresh)
                        ? MRNListPullToRefreshBaseLayout.Mode.PULL_DOWN_TO_REFRESH
                        : MRNListPullToRefreshBaseLayout.Mode.DISABLED);
    }

    @ReactProp(name = "refreshing")
    public void setRefreshing(MRNListView listView, Boolean refreshing) {
        // Only an explicit false ends refreshing. True or null do nothing here, so setting the
        // prop to true does not start a refresh from this side.
        if (Boolean.FALSE.equals(refreshing)) {
            listView.finishRefreshing();
        }
    }

    @ReactProp(name = "loadingData")
    public void setLoadingData(MRNListView listView, ReadableMap data) {
        listView.setLoadingData(data);
    }

    @Override
    public int getChildCount(MRNListView parent) {
        return parent.getChildCount();
    }

    @Override
    public void removeAllViews(MRNListView parent) {
        // Delegates to removeAllItemViews instead of the default child removal.
        parent.removeAllItemViews();
    }

    @Override
    public boolean needsCustomLayoutForChildren() {
        // Returning true means React Native will not position the children itself; the list view
        // lays out its own items.
        return true;
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        return MapBuilder.of(
                "scrollToIndexWithOffset", SCROLL_TO_INDEX_WITH_OFFSET_ID,
                "reloadData", RELOAD_DATA_ID);
    }

    @Override
    public void receiveCommand(MRNListView listView, int commandId, @Nullable ReadableArray args) {
        switch (commandId) {
            case SCROLL_TO_INDEX_WITH_OFFSET_ID:
                // args must hold the index at position 0 and an offset in dp at position 1. The
                // offset is converted to pixels and truncated, e.g. 10 dp on a density-3 screen
                // becomes 30 px.
                int index = args.getInt(0);
                int offset = args.getInt(1);
                listView.scrollToIndexWithOffset(index, ((int) PixelUtil.toPixelFromDIP(offset)));
                break;
            case RELOAD_DATA_ID:
                listView.reloadData();
                break;
            // Unknown command ids are ignored.
            default:
        }
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Each entry maps a native event name to a JS callback prop of the same name, e.g. a
        // native "onScroll" event reaches the component's onScroll prop.
        return MapBuilder
                .builder()
                .put("onPullRefresh", MapBuilder.of("registrationName", "onPullRefresh"))
                .put("onEndReached", MapBuilder.of("registrationName", "onEndReached"))
                .put("onScroll", MapBuilder.of("registrationName", "onScroll"))
                .put("onSelectIndex", MapBuilder.of("registrationName", "onSelectIndex"))
                .put("reinforceViewList", MapBuilder.of("registrationName", "reinforceViewList"))
                .build();
    }
}
