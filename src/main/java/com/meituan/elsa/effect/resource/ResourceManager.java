/*
 * Acts as a shared singleton that links GL views to network effect services. initService creates
 * one EdfuEffectService per view, stores it in services keyed by the view, and registers this
 * manager as its listener. downloadResource2 and requestSecondaryAbility2 find the service whose
 * getGLView is the given view and forward the call. Results come back through the listener
 * methods. Download results and parsed secondary-ability lists, keyed by filter id, go to
 * viewCallback, which may be null. destroyAll detaches the callback, drops the singleton and
 * destroys every service.
 */
package com.meituan.elsa.effect.resource;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.bean.config.ElsaInitConfig;
import com.meituan.elsa.effect.glview.ElsaGLSurfaceView;
import com.meituan.elsa.mrn.view.ElsaViewManager;
import com.meituan.elsa.netservice.EdfuEffectService;
import com.meituan.elsa.netservice.EdfuEffectServiceListener;
import com.meituan.elsa.netservice.entity.RenderResult;
import com.meituan.elsa.netservice.entity.SecondaryAbilityResult;
import com.meituan.elsa.statistics.ElsaStatistics;
import com.meituan.elsa.utils.ModelLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ResourceManager implements EdfuEffectServiceListener, ModelLoader.LoadListener {

    /**
     * volatile so the double-checked locking in getInstance never returns a partly built instance.
     */
    public static volatile ResourceManager instance;

    /**
     * The first caller's context, which is later used for its application context and for
     * ElsaStatistics lookups.
     */
    public Context mContext;

    public volatile ViewCallbackHolder viewCallback;

    /**
     * Raw map from an ElsaGLSurfaceView to the EdfuEffectService that initService created for it.
     */
    public HashMap services;

    public ResourceManager(Context context) {
        this.mContext = context;
        this.services = new HashMap();
    }

    /**
     * Only the first call's context is kept. Later calls return the existing instance and ignore
     * their argument.
     */
    public static ResourceManager getInstance(Context context) {
        if (instance == null) { // 先检查实例是否存在，如果不存在才进入下面的同步块

            synchronized (ResourceManager.class) { // 同步块，线程安全的创建实例
                if (instance == null) { // 再次检查实例是否存在，如果不存在才真正的创建实例
                    instance = new ResourceManager(context);
                }
            }
        }

        return instance;
    }

    public void destroyAll() {
        // Clearing the callback first means results delivered after this point are dropped by the
        // null checks in the listener methods. A later getInstance builds a new manager with an
        // empty service map.
        viewCallback = null;
        instance = null;
        ElsaStatistics.getInstance(mContext).resetRenderCount();

        for (Map.Entry entry : (Set<Map.Entry>) services.entrySet()) {
            ((EdfuEffectService) entry.getValue()).destroy();
        }
    }

    @Override
    public void onDownloadResourceResult(boolean success, String msg, String resourcePath, ElsaGLSurfaceView glView) {
        if (viewCallback != null) {
            viewCallback.onResourceLoadedResult(success, msg, resourcePath, glView);
        }
    }

    @Override
    public void onEdfuEffectServiceResult(int errorCode, String msg, EdfuEffectServiceListener.ResultType resultType, Object netResult, ElsaGLSurfaceView glView) {
        DebugLogger2.logWarn("ElsaLog_", "b", "onEdfuEffectServiceResult msg:" + msg + " net result: " + netResult + " code: " + errorCode);

        // Branches on the constant's declaration position in ResultType. Only position 2 does
        // visible work: it parses a secondary-ability list and reports the outcome.
        switch (resultType.ordinal()) {
            case 0: {
                break;
            }
            case 1: {
                if (errorCode == 0) {
                    netResult.toString();
                }

                if (viewCallback != null) {
                    Objects.requireNonNull(viewCallback);
                }
                break;
            }
            case 2: {
                // These empty defaults are what the callback and report receive when errorCode is
                // non-zero or the result is of another type.
                List<EffectItem> effectItems = new ArrayList<EffectItem>();
                HashMap<String, EffectItem> effectItemMap = new HashMap<>();
                String functionName = "";
                if (errorCode == 0 && netResult instanceof SecondaryAbilityResult) {
                    SecondaryAbilityResult result = (SecondaryAbilityResult) netResult;
                    if (result != null) {
                        functionName = result.getUpperAbilityName();
                        String jsonArrayStr = result.getJsonArrayStr();
                        DebugLogger2.logWarn("ElsaLog_", "b", "functionName " + functionName + " jsonArrayStr " + jsonArrayStr);
                        Type listType = new EffectItemListType().getType();
                        Gson gson = new Gson();

                        // The TypeToken subclass gives Gson the element type EffectItem, which the
                        // erased List type would lose.
                        effectItems = (List<EffectItem>) gson.fromJson(jsonArrayStr, listType);
                        for (int i = 0; i < effectItems.size(); i++) {
                            EffectItem effectItem = effectItems.get(i);
                            DebugLogger2.logDebug("ElsaLog_", "b", " filterId: " + effectItems.get(i).getFilterId() + " paramName: " + effectItems.get(i).getParamName());
                            // Every item takes its effectType from the upper ability name of this
                            // response.
                            effectItem.setEffectType(functionName);
                            // Items sharing a filterId overwrite one another, so only the last one
                            // with that id stays in the map.
                            effectItemMap.put(effectItem.getFilterId(), effectItem);
                        }
                    }
                }
                if (viewCallback != null) {
                    viewCallback.onRequestSecondaryAbility(errorCode, effectItemMap, glView);
                }
                HashMap<String, String> extraMap = new HashMap<String, String>();
                extraMap.put("ABILITY_NAME", functionName);
                extraMap.put("RESULT_STATUS", String.valueOf(errorCode));
                // Reported once per response, with value 1, tagged by ability name and status
                // code.
                ElsaStatistics.getInstance(mContext).reportCostWithExtras("elsa_second_ability_request_result", 1F, extraMap);
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onProcessImageServiceResult(int errorCode, String msg, String pageName, RenderResult renderResult) {
        DebugLogger2.logWarn("ElsaLog_", "b", "onProcessImageServiceResult msg:" + msg + "  renderResult: " + renderResult);
    }

    @Override
    public void onLoadSuccess(String networkCondition) {

    }

    @Override
    public void onLoadFail() {

    }

    public void downloadResource2(ElsaGLSurfaceView glView, String resourceId) {
        // Matches services by identity of their view and forwards to each match. With no match the
        // request is dropped silently.
        for (Object o : services.entrySet()) {
            if (((EdfuEffectService) ((java.util.Map.Entry) o).getValue()).getGLView() == glView) {
                ((EdfuEffectService) ((java.util.Map.Entry) o).getValue()).downloadResource(glView, resourceId);
            }
        }
    }

    public void initService(ElsaGLSurfaceView elsaGLSurfaceView, ElsaInitConfig elsaInitConfig) {
        DebugLogger2.logWarn("ElsaLog_", "b", "init appId: " + elsaInitConfig.getAppId() + " businessId: " + elsaInitConfig.getBusinessId());

        // A repeated call for the same view returns early, so the first call's config stays and
        // statistics are not initialized again.
        if (services.containsKey(elsaGLSurfaceView)) {
            return;
        }

        // The service receives the application context, so it does not keep the caller's context.
        EdfuEffectService service = new EdfuEffectService(mContext.getApplicationContext(), elsaInitConfig.isDebug(), elsaGLSurfaceView);

        service.setProjectId(String.valueOf(elsaInitConfig.getAppId()));
        service.setGroupId(elsaInitConfig.getBusinessId());
        service.setListener(this);

        // Stored under the view object itself, which is the key containsKey checks above.
        services.put(elsaGLSurfaceView, service);

        ElsaStatistics.getInstance(mContext).init(elsaInitConfig);
        ElsaStatistics.getInstance(mContext).reportDefaultCost("elsa_resource_manager_init");
    }


    /**
     * Subclassing TypeToken captures ArrayList<EffectItem> as a runtime Type for Gson.
     */
    private static class EffectItemListType extends TypeToken<ArrayList<EffectItem>> {
        EffectItemListType() {
        }
    }

    /**
     * Forwards the request with a fixed second argument of 0 to the service bound to this view,
     * logging once per match.
     */
    public void requestSecondaryAbility2(ElsaGLSurfaceView glView, String functionName) {

        for (Object o : services.entrySet()) {
            if (((EdfuEffectService) ((java.util.Map.Entry) o).getValue()).getGLView() == glView) {
                ((EdfuEffectService) ((java.util.Map.Entry) o).getValue()).requestSecondaryAbility(functionName, 0);
                DebugLogger2.logWarn("ElsaLog_", "b", "requestSecondaryAbility primaryAbilityName " + functionName);
            }
        }
    }


    /**
     * The field is volatile, so listener callbacks on other threads see the latest holder.
     */
    public void setViewCallback(ViewCallbackHolder viewCallback) {
        this.viewCallback = viewCallback;
    }
}
