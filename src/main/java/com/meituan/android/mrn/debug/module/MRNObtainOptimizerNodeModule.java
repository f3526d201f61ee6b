/*
 * Walks the view hierarchy of the current activity and returns a flat map of React Native views,
 * keyed by view id as a string. handleView builds each entry from the view's left and top offsets
 * within its parent and its size, all converted from pixels to dp by px2dip. Each entry also lists
 * the ids of the view's direct children, so the tree can be rebuilt from the flat map. The walk
 * starts from the first ReactRootView found depth-first under the window's decor view, or from a
 * view looked up by id, and travelTreeNode recurses from there. With no current activity, both
 * bridge calls resolve null instead of rejecting.
 */
package com.meituan.android.mrn.debug.module;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;

import javax.annotation.Nonnull;

@ReactModule(name = MRNObtainOptimizerNodeModule.MODULE_NAME)
public class MRNObtainOptimizerNodeModule extends ReactContextBaseJavaModule {
    public static final String MODULE_NAME = "MRNObtainOptimizerNodeModule";

    public MRNObtainOptimizerNodeModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * When there is no ReactRootView under the decor view, findFirstReactRootView returns null,
     * nothing is walked, and the promise resolves an empty map.
     */
    @ReactMethod
    public void obtainOptimizerNode(final Promise promise) {
        if (getCurrentActivity() == null) {
            promise.resolve(null);
            return;
        }
        try {
            View clickTarget = getCurrentActivity().getWindow().getDecorView();
            WritableMap writableMap = Arguments.createMap();
            travelTreeNode(writableMap, (ReactRootView) findFirstReactRootView(clickTarget));
            promise.resolve(writableMap);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    /**
     * A rootViewId of 0, or an id not found under the decor view, falls back to the first
     * ReactRootView. A found view that is not a ViewGroup has no children to walk, so it is
     * recorded directly; a ViewGroup is walked by travelTreeNode.
     */
    @ReactMethod
    public void obtainOptimizerNodeById(@Nullable int rootViewId, final Promise promise) {
        if (getCurrentActivity() == null) {
            promise.resolve(null);
            return;
        }
        try {
            View clickTarget = getCurrentActivity().getWindow().getDecorView();
            WritableMap writableMap = Arguments.createMap();
            View rootView = rootViewId == 0 || getCurrentActivity().getWindow() == null || getCurrentActivity().getWindow().getDecorView() == null ? null : getCurrentActivity().getWindow().getDecorView().findViewById(rootViewId);

            if (rootView == null) {
                rootView = findFirstReactRootView(clickTarget);
            } else {
                if (!(rootView instanceof ViewGroup)) {
                    handleView(writableMap, rootView);
                }
            }
            travelTreeNode(writableMap, rootView);
            promise.resolve(writableMap);
        } catch (Exception e) {
            e.printStackTrace();
            promise.reject(e);
        }
    }

    /**
     * Recurses depth-first into child ViewGroups and records leaf views as it reaches them. A root
     * that is not a ViewGroup, including null, adds nothing.
     */
    private void travelTreeNode(WritableMap writableMap, View root) {
        if (root instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) root;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = viewGroup.getChildAt(i);
                handleView(writableMap, root);
                if (v instanceof ViewGroup) {
                    travelTreeNode(writableMap, v);
                } else {
                    handleView(writableMap, v);
                }
            }
        }
    }

    /**
     * Divides by the display density and adds 0.5 before truncating, which rounds to the nearest
     * dp for non-negative input. For example, 301 px at density 2.0 gives 150.5 + 0.5 = 151.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Entries are keyed by view id, so views that share an id, such as views without one
     * (View.NO_ID), overwrite each other and only the last one recorded remains.
     */
    private WritableMap handleView(WritableMap writableMap, View v) {
        if (v != null) {
            WritableMap node = Arguments.createMap();
            int w = v.getWidth();
            int h = v.getHeight();
            w = px2dip(v.getContext(), w);
            h = px2dip(v.getContext(), h);
            int x = v.getLeft();
            int y = v.getTop();
            x = px2dip(v.getContext(), x);
            y = px2dip(v.getContext(), y);
            node.putInt("x", x);
            node.putInt("y", y);
            node.putInt("height", h);
            node.putInt("width", w);
            WritableArray children = Arguments.createArray();
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    View childN = ((ViewGroup) v).getChildAt(i);
                    if (childN != null) {
                        int id = childN.getId();
                        children.pushInt(id);
                    }
                }
            }
            node.putArray("children", children);
            writableMap.putMap(String.valueOf(v.getId()), node);
        }
        return writableMap;
    }

    /**
     * Depth-first pre-order search. It returns the view itself if it is a ReactRootView, otherwise
     * the first match among its descendants, otherwise null. The break stops at the first match;
     * when no child matches, the last recursive result is returned, and that result is null.
     */
    private View findFirstReactRootView(View view) {
        if (view instanceof ReactRootView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            View childView = null;
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                childView = ((ViewGroup) view).getChildAt(i);
                childView = findFirstReactRootView(childView);
                if (childView instanceof ReactRootView) {
                    break;
                }
            }
            return childView;
        }
        return null;
    }

    @Nonnull
    @Override
    public String getName() {
        return MODULE_NAME;
    }
}
