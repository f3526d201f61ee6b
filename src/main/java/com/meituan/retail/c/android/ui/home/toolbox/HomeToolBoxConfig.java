/*
 * Keeps the ordered list of home tool box entries in one process-wide instance, held by the nested
 * holder class. getAssistants returns the in-memory list if it has entries. Otherwise it reloads
 * the JSON copy kept in default SharedPreferences, and failing that it appends three built-in
 * entries. fetchFromNetwork first cancels, which also empties the list, and then requests a model
 * from GoodsService. A result with at least one keyed item replaces the list, is saved as JSON and
 * is announced on MessageBus with a message returning 7.
 */
package com.meituan.retail.c.android.ui.home.toolbox;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.model.error.ApiError;
import com.meituan.retail.c.android.network.ApiCallback;
import com.meituan.retail.c.android.network.ApiResponse;
import com.meituan.retail.c.android.network.api.GoodsService;
import com.meituan.retail.c.android.network.service.ApiServiceFactory;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.JsonUtils;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.c.android.utils.MessageBus;
import com.meituan.retail.c.android.utils.RequestHolder;
import com.meituan.retail.c.android.utils.event.BusMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 首页功能栏配置
 */
public class HomeToolBoxConfig {
    public static ChangeQuickRedirect quickRedirect;
    //缓存 key
    public static final String CACHE_KEY = "KEY_HOME_TOOL_BOX_CONFIG_CACHE";
    //自助购
    public static final String SELF_BUY_KEY = "TOOLBOX_SELF_BUY";
    //付款码
    public static final String PAY_CODE_KEY = "TOOLBOX_PAY_CODE";
    //扫码
    public static final String SCAN_KEY = "TOOLBOX_SCAN";
    private static final String TAG = "HomeToolBoxConfig";
    /**
     * Shared by fetchFromNetwork, which passes requestHandle.b() into the request chain, and
     * cancelRequest, which calls requestHandle.a().
     */
    private RequestHolder requestHandle;
    /**
     * Refilled in place by updateCache and loadFromCache and cleared in place by cancelRequest. A
     * list reference a caller got earlier can therefore suddenly become empty or change.
     */
    private List<HomeToolBoxModel.ToolBoxItem> assistants;

    /**
     * Source-only annotation with no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToolBoxType {
    }

    public HomeToolBoxConfig() {
        // When PatchProxy reports a replacement, accessDispatch runs instead of the body. The same
        // guard wraps every method below.
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "57d65c97e68b31c31b1563d59fc9c48b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "57d65c97e68b31c31b1563d59fc9c48b", new Class[0], Void.TYPE);
        } else {
            requestHandle = new RequestHolder();
            assistants = new ArrayList<>();
        }
    }

    public static HomeToolBoxConfig getInstance() {
        // Hands out the holder's instance, which the JVM creates once, on first use of
        // InstanceHolder.
        return PatchProxy.isSupport(new Object[0], null, quickRedirect, true, "1035662489af1f0197ae7330f3a73532", 4611686018427387904L, new Class[0], HomeToolBoxConfig.class) ? (HomeToolBoxConfig) PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, "1035662489af1f0197ae7330f3a73532", new Class[0], HomeToolBoxConfig.class) : InstanceHolder.getInstance();
    }

    public void fetchFromNetwork() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "a4ea5ae38cb70c1b390b531e40f48dbe", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "a4ea5ae38cb70c1b390b531e40f48dbe", new Class[0], Void.TYPE);
            return;
        }
        LogUtils.printDebug("toolbox#HomeToolBoxConfig", "fetchToolBoxJsonData");
        //先取消再发起
        cancelRequest();
        // The anonymous ApiCallback has two overloads: the one taking ApiResponse logs failures,
        // and the one taking HomeToolBoxModel handles data.
        ApiServiceFactory.a().a(GoodsService.class).a().a(rx.a.b.a_2.a()).a(requestHandle.b()).b(new ApiCallback<HomeToolBoxModel, ApiError>() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void a(@NonNull ApiResponse<ApiError> response) {
                if (PatchProxy.isSupport(new Object[]{response}, this, quickRedirect, false, "621797f4fe5fe5272f459bbeb5389577", 4611686018427387904L, new Class[]{ApiResponse.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{response}, this, quickRedirect, false, "621797f4fe5fe5272f459bbeb5389577", new Class[]{ApiResponse.class}, Void.TYPE);
                } else {
                    LogUtils.printError("toolbox#HomeToolBoxConfig", "#fetchToolBoxJsonData#onFailed", new Object[0]);
                }
            }

            @Override
            public void a(HomeToolBoxModel data) {
                if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, "4f9600c7cd427eb0e29912b28cda52b6", 4611686018427387904L, new Class[]{HomeToolBoxModel.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, "4f9600c7cd427eb0e29912b28cda52b6", new Class[]{HomeToolBoxModel.class}, Void.TYPE);
                    return;
                }
                // A null from filterValid means nothing usable came back. That case goes to this
                // callback's failure overload with code -2, so it logs like a request error and
                // the stored cache is left as it was.
                List<HomeToolBoxModel.ToolBoxItem> assistants = HomeToolBoxConfig.this.filterValid(data);
                if (assistants == null) {
                    a(new ApiResponse<ApiError>(null, -2));
                    LogUtils.printDebug("toolbox#HomeToolBoxConfig", "fetchToolBoxJsonData#onFailed#data_error");
                } else {
                    LogUtils.printDebug("toolbox#HomeToolBoxConfig", "#fetchToolBoxJsonData#onSuccess");
                    HomeToolBoxConfig.this.updateCache(assistants);
                }
            }
        });
    }

    public List<HomeToolBoxModel.ToolBoxItem> getAssistants() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "402458cd693574996fb99d08f2558980", 4611686018427387904L, new Class[0], List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "402458cd693574996fb99d08f2558980", new Class[0], List.class);
        }
        // Sources are tried in order: memory, then the preference cache, then built-in defaults.
        // The same CollectionUtils check decides each fallback.
        if (!CollectionUtils.a(assistants)) {
            return assistants;
        }
        loadFromCache();
        if (!CollectionUtils.a(assistants)) {
            return assistants;
        }
        fillDefaults();
        LogUtils.printDebug("toolbox#HomeToolBoxConfig", "getToolBoxConfig#mAssistants.size=" + assistants.size());
        return assistants;
    }

    /**
     * Compares two lists position by position through each item's toString, so the result depends
     * on how ToolBoxItem renders itself.
     */
    public boolean isSameAssistants(List<HomeToolBoxModel.ToolBoxItem> assistants0, List<HomeToolBoxModel.ToolBoxItem> assistants1) {
        if (PatchProxy.isSupport(new Object[]{assistants0, assistants1}, this, quickRedirect, false, "6f3bd732ffd77a30ec8770ca67550174", 4611686018427387904L, new Class[]{List.class, List.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{assistants0, assistants1}, this, quickRedirect, false, "6f3bd732ffd77a30ec8770ca67550174", new Class[]{List.class, List.class}, Boolean.TYPE)).booleanValue();
        }
        // Lists the CollectionUtils check rejects, or lists of different sizes, always count as
        // different.
        if (CollectionUtils.a(assistants0) || CollectionUtils.a(assistants1) || assistants0.size() != assistants1.size()) {
            return false;
        }
        int len = assistants0.size();
        for (int i = 0; i < len; i++) {
            if (assistants0.get(i) == null || assistants1.get(i) == null) {
                return true;
            }
            if (!assistants0.get(i).toString().equals(assistants1.get(i).toString())) {
                return false;
            }
        }
        return true;
    }

    private void loadFromCache() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "e27ee9f70e4049feb609b63dbd389581", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "e27ee9f70e4049feb609b63dbd389581", new Class[0], Void.TYPE);
            return;
        }
        try {
            // The list is emptied before reading and again on any exception, so it ends up holding
            // either the whole parsed cache or nothing.
            assistants.clear();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.a());
            String json = prefs.getString(CACHE_KEY, "");
            LogUtils.printError(TAG, "#getToolBoxConfigFromLocalCache" + json, new Object[0]);
            // The anonymous TypeToken subclass keeps the full List<ToolBoxItem> type, which
            // erasure would otherwise lose, so Gson-based parsing builds ToolBoxItem elements.
            Type type = new TypeToken<List<HomeToolBoxModel.ToolBoxItem>>() {
                public static ChangeQuickRedirect quickRedirect;
            }.getType();
            assistants.addAll(JsonUtils.a(json, type));
        } catch (Exception e) {
            LogUtils.printError(TAG, "#getToolBoxConfigFromLocalCache  e = " + (e == null ? "" : e.toString()), new Object[0]);
            e.printStackTrace();
            assistants.clear();
        }
    }

    private void fillDefaults() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "6c2094a2b0aed1fc87b9296d8e8ba76e", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "6c2094a2b0aed1fc87b9296d8e8ba76e", new Class[0], Void.TYPE);
            return;
        }
        // When the list is empty it is swapped for a new one, so a reference handed out before
        // this no longer matches the field.
        if (CollectionUtils.a(assistants)) {
            assistants = new ArrayList<>();
        }
        assistants.add(new HomeToolBoxModel.ToolBoxItem(SELF_BUY_KEY));
        assistants.add(new HomeToolBoxModel.ToolBoxItem(PAY_CODE_KEY));
        assistants.add(new HomeToolBoxModel.ToolBoxItem(SCAN_KEY));
    }

    private List<HomeToolBoxModel.ToolBoxItem> filterValid(HomeToolBoxModel model) {
        if (PatchProxy.isSupport(new Object[]{model}, this, quickRedirect, false, "56a292bddd01839f2e8010941de6ccfa", 4611686018427387904L, new Class[]{HomeToolBoxModel.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{model}, this, quickRedirect, false, "56a292bddd01839f2e8010941de6ccfa", new Class[]{HomeToolBoxModel.class}, List.class);
        }
        // Rejects a null model or an empty item list. It then removes, from model.items itself,
        // each null item or item with an empty key, and returns that same list. For example, [A,
        // null, keyless B] becomes [A], while [null] ends empty and yields null.
        if (model == null || CollectionUtils.a(model.items)) {
            return null;
        }
        Iterator<HomeToolBoxModel.ToolBoxItem> it = model.items.iterator();
        while (it.hasNext()) {
            HomeToolBoxModel.ToolBoxItem nextItem = it.next();
            if (nextItem == null || TextUtils.isEmpty(nextItem.key)) {
                it.remove();
            }
        }
        if (CollectionUtils.a(model.items)) {
            return null;
        }
        return model.items;
    }

    private void updateCache(List<HomeToolBoxModel.ToolBoxItem> data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, "28af507a644a519cc4938619596f06ee", 4611686018427387904L, new Class[]{List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, "28af507a644a519cc4938619596f06ee", new Class[]{List.class}, Void.TYPE);
            return;
        }
        // The contents are copied in, so the field keeps its identity while data, which is
        // model.items, stays separate.
        assistants.clear();
        assistants.addAll(data);
        // A failure to save is only logged. Memory is already updated, and the message below is
        // still sent.
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.a());
            prefs.edit().putString(CACHE_KEY, JsonUtils.a(data)).apply();
        } catch (Exception e) {
            LogUtils.printDebug("toolbox#HomeToolBoxConfig", "#updateToolBoxConfig  e = " + (e == null ? "" : e.toString()));
        }
        //发送功能栏配置已更新的消息
        BusMessage e2 = new BusMessage() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public int a() {
                return 7;
            }
        };
        // Posted after every update, whether or not the preference write succeeded.
        MessageBus.a().c(e2);
    }

    public void cancelRequest() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "d0e66e5fcb731b000c7db8d67b57b8c9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "d0e66e5fcb731b000c7db8d67b57b8c9", new Class[0], Void.TYPE);
            return;
        }
        LogUtils.printDebug("toolbox#HomeToolBoxConfig", "#onCancel");
        // Besides stopping the pending request, this empties assistants, so the next getAssistants
        // reloads from cache or defaults.
        requestHandle.a();
        assistants.clear();
    }

    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "b39e0b9df44dba6b0e7920e0894c01e5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "b39e0b9df44dba6b0e7920e0894c01e5", new Class[0], Void.TYPE);
        } else {
            // Only cancels. The shared instance lives on and can fetch again.
            cancelRequest();
        }
    }

    /**
     * The static initialiser fills INSTANCE once. The JVM runs it a single time, on first access
     * to this class, so concurrent first callers share one object.
     */
    private static final class InstanceHolder {
        public static ChangeQuickRedirect quickRedirect;
        private static HomeToolBoxConfig INSTANCE;

        static {
            if (PatchProxy.isSupport(new Object[0], null, quickRedirect, true, "7c7ef2081a04fc8334b488ccbddd4695", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], null, quickRedirect, true, "7c7ef2081a04fc8334b488ccbddd4695", new Class[0], Void.TYPE);
            } else {
                INSTANCE = new HomeToolBoxConfig();
            }
        }

        public InstanceHolder() {
            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "de51a2735fc764f569fa055bda5a737e", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "de51a2735fc764f569fa055bda5a737e", new Class[0], Void.TYPE);
            }
        }

        public static HomeToolBoxConfig getInstance() {
            return INSTANCE;
        }
    }
}
