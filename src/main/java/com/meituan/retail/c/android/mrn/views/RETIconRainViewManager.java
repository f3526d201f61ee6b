/*
 * Exposes IconRainView to React Native as "RETIconRainView" and drives it through two commands. JS
 * refers to the commands by the names in getCommandsMap, and receiveCommand receives the matching
 * integer id. "setData" parses the first argument into an IconRain model and hands it to
 * IconRainLoader, which starts the rain on the view once loading finishes. "stop" halts the rain.
 * Commands reach the view only while its hosting activity is alive.
 */
package com.meituan.retail.c.android.mrn.views;

import android.app.Activity;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.meituan.retail.c.android.model.iconrain.IconRain;
import com.meituan.retail.c.android.ui.iconrain.IconRainLoader;
import com.meituan.retail.c.android.ui.iconrain.IconRainView;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.Map;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class RETIconRainViewManager extends SimpleViewManager<IconRainView> {
    public static ChangeQuickRedirect changeQuickRedirect = null;
    /**
     * These ids must match the integers put into getCommandsMap and tested in receiveCommand.
     */
    public static final int COMMAND_SET_DATA = 1;
    public static final int COMMAND_STOP = 2;
    public static final String REACT_CLASS = "RETIconRainView";

    @Override
    @NotNull
    public String getName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        return (String) (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3311391) ? PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3311391) : REACT_CLASS);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3045102)) {
            return (Map) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3045102);
        }
        Map<String, Integer> map = MapBuilder.newHashMap();
        // Maps each JS command name to its id; adding a command needs a new entry here and a new
        // branch in receiveCommand.
        map.put("setData", Integer.valueOf(1));
        map.put("stop", Integer.valueOf(2));
        return map;
    }

    @Override
    @NotNull
    public IconRainView createViewInstance(@NotNull ThemedReactContext context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9830297)) {
            return (IconRainView) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 9830297);
        }
        return new IconRainView(context);
    }

    /**
     * Reads only element 0 of the command arguments and ignores any further elements. A null or
     * empty array returns without touching the view.
     */
    private void setData(IconRainView view, @Nullable ReadableArray readableArray) {
        Object[] objArr = {view, readableArray};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (!PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7132389)) {
            if (readableArray == null || readableArray.size() == 0) {
                return;
            }
            ReadableMap map = readableArray.getMap(0);
            if (map != null) {
                IconRain iconRain = new IconRain();
                iconRain.iconLifeTime = map.getInt("iconLifeTime");
                iconRain.totalLifeTime = map.getInt("totalLifeTime");
                ReadableArray array = map.getArray("icons");
                // Without an "icons" array nothing is loaded, so the view never starts raining for
                // this call.
                if (array != null) {
                    ArrayList<IconRain.Icon> icons = new ArrayList<>();
                    int size = array.size();
                    for (int i = 0; i < size; i++) {
                        IconRain.Icon icon = new IconRain.Icon();
                        ReadableMap iconMap = array.getMap(i);
                        // Null entries are skipped, so an icons array of 3 with one null entry
                        // yields a list of 2.
                        if (iconMap != null) {
                            icon.frequency = iconMap.getInt("frequency");
                            icon.iconUrl = iconMap.getString("iconUrl");
                            icons.add(icon);
                        }
                    }
                    iconRain.icons = icons;
                    // start the rain once the icons are ready
                    IconRainLoader.load(iconRain, view::startRain);
                    return;
                }
                return;
            }
            return;
        }
        PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7132389);
    }

    @Override
    public void receiveCommand(IconRainView view, int i, @Nullable ReadableArray readableArray) {
        Object[] objArr = {view, Integer.valueOf(i), readableArray};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (!PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 9666564)) {
            // A command is dropped silently when the view's context is not a ThemedReactContext,
            // when there is no current activity, or when that activity is finishing.
            if (view != null && (view.getContext() instanceof ThemedReactContext)) {
                Activity currentActivity = ((ThemedReactContext) view.getContext()).getCurrentActivity();
                if (currentActivity != null && !currentActivity.isFinishing()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("commandId : ");
                    sb.append(i);
                    sb.append("args : ");
                    sb.append(readableArray);
                    LogUtils2.info(REACT_CLASS, sb.toString());
                    // Id 1 parses the arguments, while id 2 stops the rain and ignores its
                    // arguments. Any other id, for example 3, is only logged as an error.
                    if (i == 1) {
                        setData(view, readableArray);
                    } else if (i == 2) {
                        view.stopRain();
                    } else {
                        LogUtils2.error(REACT_CLASS, "receiveCommand undefined");
                    }
                }
            }
        } else {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 9666564);
        }
    }
}
