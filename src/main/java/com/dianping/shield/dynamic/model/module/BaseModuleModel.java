/*
 * Abstract base for module models that joins the titled view, extra attribute and extra callback
 * contracts. It gives final no-op bodies for the offset, target, style, lifecycle and input hooks,
 * so subclasses cannot change them, and getTopEnabled and getItems return null. It leaves
 * isEnabled, enable, notifyChanged and the ExtraCallbacks methods abstract, and SwitchModuleModel
 * and ToggleModuleModel fill these in.
 */
package com.dianping.shield.dynamic.model.module;

import com.dianping.shield.dynamic.model.view.TitledViewModel;
import com.dianping.shield.dynamic.model.extra.ExtraAttributes;
import com.dianping.shield.dynamic.model.extra.ExtraCallbacks;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public abstract class BaseModuleModel implements TitledViewModel, ExtraAttributes, ExtraCallbacks {
    /**
     * Offset and target accessors are final and empty, so no subclass can supply position data
     * through them.
     */
    @Override
    @Nullable
    public final void getAutoOffset() {
    }

    @Override
    @Nullable
    public final void getStartType() {
    }

    @Override
    @Nullable
    public final void getEndType() {
    }

    @Override
    @Nullable
    public final void getStartOffset() {
    }

    @Override
    @Nullable
    public final void getEndOffset() {
    }

    @Override
    @Nullable
    public final void getOffset() {
    }

    @Override
    @Nullable
    public final void getStartTarget() {
    }

    @Override
    @Nullable
    public final void getEndTarget() {
    }

    @Override
    @Nullable
    public final void getTopStyle() {
    }

    /**
     * No module model holds a top setting, so this is always null.
     */
    @Override
    @Nullable
    public final Boolean getTopEnabled() {
        return null;
    }

    /**
     * Title color accessor from TitledViewModel does nothing and cannot be overridden.
     */
    @Override
    @Nullable
    public final void getTitleColor() {
    }

    /**
     * Lifecycle hooks from ExtraAttributes are final no-ops, so subclasses cannot attach behavior
     * to them.
     */
    @Override
    @Nullable
    public final void onClearExtras() {
    }

    @Override
    @Nullable
    public final void onDisable() {
    }

    @Override
    @Nullable
    public final void onEnable() {
    }

    @Override
    @Nullable
    public final void onRefresh() {
    }

    @Override
    @Nullable
    public final void onLoad() {
    }

    @Override
    @Nullable
    public final void onPause() {
    }

    @Override
    @Nullable
    public final void onResume() {
    }

    @Override
    @Nullable
    public final void onFinish() {
    }

    /**
     * Input and layout hooks from TitledViewModel are all final no-ops, so no subclass receives
     * these events through these methods.
     */
    @Override
    @Nullable
    public final void onClick() {
    }

    @Override
    @Nullable
    public final void onDraw() {
    }

    @Override
    @Nullable
    public final void onHover() {
    }

    @Override
    @Nullable
    public final void onKeyDown() {
    }

    @Override
    @Nullable
    public final void onKeyUp() {
    }

    @Override
    @Nullable
    public final void onLongClick() {
    }

    @Override
    @Nullable
    public final void onPostLayout() {
    }

    @Override
    @Nullable
    public final void onPress() {
    }

    @Override
    @Nullable
    public final void onRefreshData() {
    }

    @Override
    @Nullable
    public final void onRelease() {
    }

    @Override
    @Nullable
    public final void onReset() {
    }

    @Override
    @Nullable
    public final void onReady() {
    }

    @Override
    @Nullable
    public final void onScroll() {
    }

    @Override
    @Nullable
    public final void onSizeChanged() {
    }

    @Override
    @Nullable
    public final void onStart() {
    }

    @Override
    @Nullable
    public final void onStop() {
    }

    @Override
    @Nullable
    public final void onVisible() {
    }

    /**
     * Returns null rather than an empty list, so callers must null-check before iterating.
     */
    @Override
    @Nullable
    public final ArrayList<Object> getItems() {
        return null;
    }
}
