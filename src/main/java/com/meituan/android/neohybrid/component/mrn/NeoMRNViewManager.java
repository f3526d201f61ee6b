/*
 * Exposes Neo components to React Native as a view manager. For each instance, React gets an empty
 * FrameLayout. When the props map carries a non-empty url, the shared factory builds the Neo view
 * and adds it to that layout. Layout uses NeoMRNShadowNode, whose measure step reports zero size.
 * React Native registers view managers by getName, not by the REACT_CLASS value in the annotation.
 */
package com.meituan.android.neohybrid.component.mrn;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.android.neohybrid.component.NeoComponent;
import com.meituan.android.neohybrid.component.NeoComponentFactory;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;

@ReactModule(name = NeoMRNViewManager.REACT_CLASS)
@Keep
public class NeoMRNViewManager extends BaseViewManager<ViewGroup, LayoutShadowNode> implements NeoComponent {
    protected static final String REACT_CLASS = "neo-component";
    /**
     * Points to the layout from the latest createViewInstance call; each call replaces it.
     */
    private WeakReference<FrameLayout> mFrameLayout;

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        // Both overloads return a new NeoMRNShadowNode, matching the class reported by
        // getShadowNodeClass.
        return new NeoMRNShadowNode();
    }

    @NotNull
    @Override
    public LayoutShadowNode createShadowNodeInstance(@NotNull ReactApplicationContext reactContext) {
        return new NeoMRNShadowNode();
    }

    /**
     * Left empty, so no extra data from the shadow node is applied to the view.
     */
    @Override
    public void updateExtraData(@NotNull ViewGroup root, Object extraData) {

    }

    @Override
    @NonNull
    protected final FrameLayout createViewInstance(@NonNull ThemedReactContext reactContext) {
        mFrameLayout = new WeakReference<>(new FrameLayout(reactContext.getBaseContext()));
        mFrameLayout.get().setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return mFrameLayout.get();
    }

    @Override
    public Class<? extends LayoutShadowNode> getShadowNodeClass() {
        return NeoMRNShadowNode.class;
    }

    @NonNull
    @Override
    public final String getName() {
        return "finance-component";
    }

    @ReactProp(name = "props")
    public void setProps(ViewGroup view, @Nullable ReadableMap props) {
        // A null map or an empty url adds nothing. The url is read once for the check and again
        // for the factory.
        if (props != null && !TextUtils.isEmpty(props.getString("url"))) {
            // Children go into the given view. Each qualifying call appends
            // another full-size child and keeps the earlier ones.
            View component = createComponent(view.getContext(), props.getString("url"));
            view.addView(component, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Delegates to the shared factory with this manager as the owning NeoComponent, the same path
     * NeoMPComponentNeo uses.
     */
    public View createComponent(final Context context, final String url) {
        return NeoComponentFactory.createComponent(this, context, url);
    }
}
