/*
 * Starts the Alita rule engine for the "maicai" business during app launch and keeps its
 * precise-marketing rule list current. init picks one of three paths: it initializes the engine
 * itself, starts the business at once, or waits for an "alita_init" event. startAlitaBusiness then
 * loads the rule-engine JS bundle, and once loading finishes, onBundlesLoaded adds an intention
 * listener and replays rules held in ruleList. Rules arrive from an MSC notification through
 * handleMscRuleList or, when MscLaunchRouter is not ready, from fetchPreciseRules on login, and
 * these paths end in pushRuleList. The nested GlobalConfigProd and DebugConfigProd supply device,
 * account and debug settings to engine init.
 */
package com.meituan.retail.elephant.launchtask.homeready.io;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.nvnetwork.AlitaCallbacks;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.meituan.android.cashier.fragment.BlankFeedbackCallback;
import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.msi.MsiEventHelper;
import com.meituan.msi.event.MsiEventListener;
import com.meituan.retail.android.common.scheduler.Schedulers2;
import com.meituan.retail.c.android.account.SimpleOnAccountChangedListener;
import com.meituan.retail.c.android.api.IPreciseMarketingService;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.model.base.BaseResponse;
import com.meituan.retail.c.android.model.base.ResponseError;
import com.meituan.retail.android.mrn.router.whitelist.MscLaunchRouter;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.GsonHolder;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.aurora.AsyncRetailTask;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.waimai.alita.core.event.AlitaEvent;
import com.sankuai.waimai.alita.core.event.AlitaEventListener;
import com.sankuai.waimai.alita.core.event.AlitaRealTimeEventCenter;
import com.sankuai.waimai.alita.core.event.autorunner.AutoRunner;
import com.sankuai.waimai.alita.core.intention.AlitaIntention;
import com.sankuai.waimai.alita.core.intention.IntentionManager;
import com.sankuai.waimai.alita.core.rule.RuleListStore;
import com.sankuai.waimai.alita.core.tasklistener.TaskGroupListener;
import com.sankuai.waimai.alita.platform.AlitaEngine;
import com.sankuai.waimai.alita.platform.debug.DebugConfig;
import com.sankuai.waimai.alita.platform.init.IGlobalConfig;
import com.sankuai.waimai.alita.platform.init.InitConfig;
import com.sankuai.waimai.alita.platform.init.InitParams;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.schedulers.Schedulers;

public final class AlitaCreator extends AsyncRetailTask {
    /**
     * Static redirect handed to PatchProxy. Each method first calls PatchProxy.isSupport with its
     * own numeric id, and when that is true, PatchProxy.accessDispatch runs in place of the body
     * below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Rule maps parsed from the latest MSC notification. They are held until onBundlesLoaded
     * pushes them again and sets this back to null.
     */
    public ArrayList ruleList;

    /**
     * Created in init. It forwards MSC rule-list notifications to handleMscRuleList, and it is
     * kept in a field so the same instance is the one registered with MsiEventHelper.
     */
    public MsiEventListener msiCallback;

    /**
     * When true, init initializes the engine itself. When false, init reuses an engine already
     * initialized elsewhere or waits for its alita_init event.
     */
    public boolean needsFullInit;

    public AlitaCreator() {
        Object[] objArr = {new Byte((byte) 1)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 6857122)) {
            PatchProxy.accessDispatch(objArr, this, redirect, 6857122);
            return;
        }
        // Set here, so a new instance takes the initAlita path in init unless the field is cleared
        // before init runs.
        this.needsFullInit = true;
    }

    /**
     * Engine-init completion hook. The business is started whether success is true or false, so a
     * failed init still reaches startAlitaBusiness and only the log records the outcome.
     */
    public static void handleReady(AlitaCreator creator, boolean success) {
        Object[] objArr = {new Byte(success ? (byte) 1 : 0)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, creator, redirect, 6418564)) {
            PatchProxy.accessDispatch(objArr, creator, redirect, 6418564);
            return;
        }
        Logger2.logInfo("AlitaCreator", "alita init success? " + success);
        creator.startAlitaBusiness();
    }

    /**
     * Completion hook for startBiz. It only logs the config string, code and message, and it
     * changes no state.
     */
    public static void onStartBizComplete(String configDataString, int code, String message) {
        Object[] objArr = {configDataString, Integer.valueOf(code), message};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 9737497)) {
            PatchProxy.accessDispatch(objArr, null, redirect, 9737497);
        } else {
            Logger2.logInfo("AlitaCreator", "startBiz complete, configDataString=" + configDataString + ", code=" + code + ", message=" + message);
        }
    }

    /**
     * Reads the rule id from the intention's params under "id". A missing or non-String value,
     * such as the number 12, yields "" rather than null.
     */
    public final String getIntentionRuleId(@NonNull AlitaIntention alitaIntention) {
        Object[] objArr = {alitaIntention};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 6354764)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 6354764);
        }
        Object ruleId = alitaIntention.getParams().get("id");
        return ruleId instanceof String ? (String) ruleId : "";
    }

    /**
     * Publishes a rule list to the engine in three steps. It serializes the list to JSON under the
     * "maicai" key of RuleListStore, writes an "alita_rule_list_update" custom event for that
     * business, and then schedules RuleListUpdatedTask after a delay. Callers are init's logout
     * listener, handleMscRuleList, onBundlesLoaded and PreciseRuleCallback.
     */
    public static void pushRuleList(@Nullable List<Map<String, Object>> list) {
        Object[] objArr = {list};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, redirect, 2462697)) {
            PatchProxy.accessDispatch(objArr, null, redirect, 2462697);
            return;
        }
        RuleListStore ruleStore = RuleListStore.getInstance();
        ruleStore.put("maicai", GsonHolder.getGson().toJson(CollectionUtils.listOrEmpty(list)));
        AlitaEvent.Builder builder = AlitaEvent.Builder.create("alita_rule_list_update");
        builder.setBiz("maicai");
        AlitaEvent event = builder.build();
        AlitaRealTimeEventCenter.getInstance().writeAlitaCustomEvent("maicai", event);
        Object[] scheduleArgs = new Object[0];
        ChangeQuickRedirect scheduleRedirect = changeQuickRedirect;
        // The delayed post has its own PatchProxy check with a separate id, so it can be
        // redirected independently of the store-and-event steps above.
        if (PatchProxy.isSupport(scheduleArgs, null, scheduleRedirect, 1714552)) {
            PatchProxy.accessDispatch(scheduleArgs, null, scheduleRedirect, 1714552);
        } else {
            // The delay is 1000 ms, so RuleListUpdatedTask runs on the main scheduler one second
            // after the event was written.
            Schedulers2.getMainScheduler().postDelayed(RuleListUpdatedTask.INSTANCE, 1000L);
        }
    }

    /**
     * Entry point of the launch task. It sets up msiCallback first, then chooses a start path from
     * needsFullInit and engine state, and finally chooses the rule source: MSC notifications when
     * MscLaunchRouter is ready, otherwise account and POI listeners.
     */
    @Override
    public final void init(@NonNull Application application) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{application}, this, redirect, 11086230)) {
            PatchProxy.accessDispatch(new Object[]{application}, this, redirect, 11086230);
            return;
        }
        this.msiCallback = new MsiEventListener() {
            @Override
            public final void onEvent(String eventName, String scope, JsonObject jsonObject, String extra) {
                AlitaCreator.this.handleMscRuleList(eventName, scope, jsonObject, extra);
            }
        };
        // needsFullInit takes priority, so the engine-state check below runs only when this
        // instance is not doing the init itself.
        if (this.needsFullInit) {
            initAlita(application);
        } else if (AlitaEngine.getInstance().isInitialized()) {
            Logger2.logInfo("AlitaCreator", "alita already init complete, start alita biz");
            startAlitaBusiness();
        } else {
            // Engine init is still pending elsewhere, so this branch waits for its "alita_init"
            // event on the "alita" channel. The name is compared case-insensitively.
            AlitaRealTimeEventCenter eventCenter = AlitaRealTimeEventCenter.getInstance();
            eventCenter.addEventListener("alita", new AlitaEventListener() {
                @Override
                public final void onEvent(AlitaEvent alitaEvent) {
                    if ("alita_init".equalsIgnoreCase(alitaEvent.getName())) {
                        Logger2.logInfo("AlitaCreator", "receive alita_init event, start alita biz");
                        // The listener removes itself before starting, so a repeated alita_init
                        // event cannot start the business a second time through this listener.
                        eventCenter.removeEventListener("alita", this);
                        AlitaCreator.this.startAlitaBusiness();
                    }
                }
            });
        }
        // With the MSC router ready, rules come only from MSC notifications. The listener is
        // registered before the subscribe event is sent, so a notification that answers the
        // subscription is already heard. The return skips the account and POI listeners below.
        if (MscLaunchRouter.isReady()) {
            MsiEventHelper.registerEventListener("msc_rule_list_notification", "imaicai", this.msiCallback);
            MsiEventHelper.sendEvent("msc_rule_list_subscribe_notification", "imaicai", new JsonObject(), true);
            return;
        }
        // Fallback rule source. Each login triggers fetchPreciseRules, and logout pushes an empty
        // list so the engine's rule list is emptied.
        AppInitManager.getAccountService().addOnAccountChangeListener(new SimpleOnAccountChangedListener() {
            @Override
            public final void onLogin(RetailAccount retailAccount) {
                Logger2.logInfo("retail_account", "AlitaCreator onLogin");
                super.onLogin(retailAccount);
                AlitaCreator.this.fetchPreciseRules();
            }

            @Override
            public final void onLogout() {
                super.onLogout();
                Logger2.logInfo("retail_account", "AlitaCreator reset precise marketing rule list to alita on user log out.");
                AlitaCreator.pushRuleList(Collections.emptyList());
            }
        });
        // fetchPreciseRules also needs a valid POI, and POI changes are reported to
        // PoiChangeListener together with this instance.
        PoiManager2.getInstance().addListener(new PoiChangeListener(this));
    }

    /**
     * Turns an MSC notification into rule maps. Each element of the "modelList" array must be an
     * object whose "rule" field holds a JSON string, which Gson parses with PreciseRuleTypeToken.
     * Non-object elements, missing or JSON-null rules, and unparsable rules are skipped, so
     * {"modelList":[1,{"rule":null},{"rule":"{}"}]} yields a list of one empty map.
     */
    private void handleMscRuleList(String eventName, String scope, JsonObject jsonObject, String extra) {
        Object[] objArr = {eventName, scope, jsonObject, extra};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 13533043)) {
            PatchProxy.accessDispatch(objArr, this, redirect, 13533043);
            return;
        }
        Logger2.logInfo("AlitaCreator", "handleMscRuleList\uff1a" + jsonObject.toString());
        JsonElement modelList = jsonObject.get("modelList");
        // A missing or non-array modelList leaves ruleList and the engine untouched. An empty
        // array still pushes an empty list and clears the rules.
        if (modelList != null && modelList.isJsonArray()) {
            JsonArray models = modelList.getAsJsonArray();
            ArrayList<Map<String, Object>> list = new ArrayList<>();
            Gson gson = GsonHolder.getGson();
            Type type = new PreciseRuleTypeToken().getType();
            for (JsonElement model : models) {
                if (!model.isJsonObject()) {
                    continue;
                }
                JsonElement ruleElement = model.getAsJsonObject().get("rule");
                String rule = ruleElement != null && !ruleElement.isJsonNull() ? ruleElement.getAsString() : null;
                if (rule == null) {
                    continue;
                }
                // Only JsonSyntaxException is caught here, so one malformed rule is logged and
                // dropped while the rest of the list is still pushed.
                try {
                    list.add((Map) gson.fromJson(rule, type));
                } catch (JsonSyntaxException e) {
                    Logger2.logError("AlitaCreator", "JsonSyntaxException occurred: " + e.getMessage());
                }
            }
            // The list is cached as well as pushed, because the push may happen before the bundle
            // has loaded. onBundlesLoaded pushes the cached list again after the intention
            // listener is in place.
            this.ruleList = list;
            pushRuleList(list);
        }
    }

    /**
     * Starts the "maicai" business on the engine with DefaultBizConfig, BizConfigHook and
     * NullInitConfigProvider. It then registers the rule-engine bundle with AutoRunner and loads
     * all bundles. It is reached from handleReady, from init when the engine is already up, or
     * from the alita_init listener.
     */
    public final void startAlitaBusiness() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[0], this, redirect, 12721008)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, 12721008);
            return;
        }
        Logger2.logInfo("AlitaCreator", "start alita business");
        InitConfig config = InitConfig.create();
        config.setBiz("maicai");
        config.setInitTask(new DefaultBizConfig());
        config.setBizConfigHook(BizConfigHook.INSTANCE);
        config.setInitConfigProvider(new NullInitConfigProvider());
        AlitaEngine.getInstance().startBiz(config, AlitaCallbacks.alitaInstance);
        AutoRunner autoRunner = AutoRunner.getInstance();
        // The bundle is added before loadAll so that it belongs to the group whose completion is
        // reported.
        autoRunner.addBundle("maicai", "alita_maicai-markting-alita-rule-engine");
        autoRunner.loadAll(new TaskGroupListener<String, Boolean, Exception>() {
            @Override
            public final void onAllTaskComplete(@NonNull Map<String, TaskGroupListener.TaskResult<Boolean>> map) {
                for (Map.Entry<String, TaskGroupListener.TaskResult<Boolean>> entry : map.entrySet()) {
                    String key = entry.getKey();
                    TaskGroupListener.TaskResult<Boolean> value = entry.getValue();
                    // A result counts as success only when it is non-null and true, so a null
                    // result is logged as a failure.
                    Logger2.logInfo("AlitaCreator", "AlitaAutoRunLoader.loadAll(): onAllTaskComplete(): 业务 JS bundle 加载完成: bundle 名称 = " + key + ", 加载结果 = " + (value.result != null && value.result.booleanValue() ? "成功" : "失败") + ", 加载状态 = " + TaskGroupListener.describeStatus(value.status));
                }
                // This runs after every task in the group completes, whatever each result was, so
                // a failed bundle load still registers the listener and replays the rules.
                AlitaCreator.this.onBundlesLoaded();
            }
        });
    }

    /**
     * Registers RuleIntentionListener on the "maicai" biz manager. It then pushes any rules cached
     * by handleMscRuleList once and clears the cache, so the same list is not replayed on a later
     * call.
     */
    private void onBundlesLoaded() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[0], this, redirect, 6446380)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, 6446380);
            return;
        }
        IntentionManager.getInstance().getBizManager("maicai").addIntentionListener(new RuleIntentionListener(this));
        ArrayList pendingRules = this.ruleList;
        if (pendingRules != null) {
            pushRuleList(pendingRules);
            this.ruleList = null;
        }
    }

    /**
     * Requests the rule list only when the user is logged in and the store POI is valid; otherwise
     * it logs and returns. The request is subscribed on the io scheduler, and its result goes to
     * PreciseRuleCallback, which pushes rules directly without touching ruleList.
     */
    public final void fetchPreciseRules() {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[0], this, redirect, 10010911)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, 10010911);
            return;
        }
        if (!AppInitManager.getAccountService().isLogin()) {
            Logger2.logInfo("AlitaCreator", "user is not login, fetch precise marketing rules abort.");
        } else if (!PoiManager2.getInstance().getStoreEntity().isPoiValid()) {
            Logger2.logInfo("AlitaCreator", "poi is not valid, fetch precise marketing rules abort.");
        } else {
            Logger2.logInfo("AlitaCreator", "start fetch precise marketing rules.");
            Networks.getService(IPreciseMarketingService.class).getPreciseMarketingRuleList().subscribeOn(Schedulers.io()).subscribe(new PreciseRuleCallback());
        }
    }

    @Override
    public final String getTaskName() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 16552741)) {
            return (String) PatchProxy.accessDispatch(objArr, this, redirect, 16552741);
        }
        return "retail_v_alita";
    }

    @Override
    public final int getBusinessTaskOpportunity() {
        return 4;
    }

    /**
     * Request body for RuleTriggerService. Gson writes ruleId under the JSON key "id", giving for
     * example {"id":"abc"}.
     */
    public static class RuleTriggerBody implements Serializable {
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("id")
        public String ruleId;

        public RuleTriggerBody(String ruleId) {
            Object[] objArr = {ruleId};
            ChangeQuickRedirect redirect = RuleTriggerBody.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, 5663029)) {
                PatchProxy.accessDispatch(objArr, this, redirect, 5663029);
            } else {
                this.ruleId = ruleId;
            }
        }
    }

    /**
     * Retrofit-style service for the rule-trigger endpoint. isDefaultPoi and page go in the query
     * string, the rule id goes in the POST body, and the reply is a BaseResponse that wraps raw
     * JSON.
     */
    public interface RuleTriggerService {
        @POST("api/c/activity/precise/ruleTrigger")
        Observable<BaseResponse<JsonElement, ResponseError>> post(@Query("isDefaultPoi") boolean isDefaultPoi, @Query("page") String page, @Body RuleTriggerBody ruleTriggerBody);
    }

    /**
     * Debug settings for engine init. Every flag comes from AppInfo.isLoggedIn(): when it is true,
     * debug, logging and dev tools are enabled and the build is reported as not release, and when
     * it is false the reverse holds.
     */
    public static final class DebugConfigProd implements DebugConfig {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public final boolean isReleaseBuild() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect redirect = DebugConfigProd.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, 3651119)) {
                return ((Boolean) PatchProxy.accessDispatch(objArr, this, redirect, 3651119)).booleanValue();
            }
            return !AppInitManager.getAppInfo().isLoggedIn();
        }

        @Override
        public final boolean isDebugEnabled() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect redirect = DebugConfigProd.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, 5704554)) {
                return ((Boolean) PatchProxy.accessDispatch(objArr, this, redirect, 5704554)).booleanValue();
            }
            return AppInitManager.getAppInfo().isLoggedIn();
        }

        @Override
        public final boolean isLogEnabled() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect redirect = DebugConfigProd.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, 12430823)) {
                return ((Boolean) PatchProxy.accessDispatch(objArr, this, redirect, 12430823)).booleanValue();
            }
            return AppInitManager.getAppInfo().isLoggedIn();
        }

        @Override
        public final boolean isDevToolsEnabled() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect redirect = DebugConfigProd.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, 758357)) {
                return ((Boolean) PatchProxy.accessDispatch(objArr, this, redirect, 758357)).booleanValue();
            }
            return AppInitManager.getAppInfo().isLoggedIn();
        }
    }

    /**
     * Global settings for engine init. Each value is read at call time from AppInitManager, the
     * account service, the Android build or the stored context, and none is cached here.
     */
    public static final class GlobalConfigProd implements IGlobalConfig {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Application context passed from initAlita and used by appName and getOneId.
         */
        public Context context;

        public GlobalConfigProd(Context context) {
            Object[] objArr = {context};
            ChangeQuickRedirect redirect = GlobalConfigProd.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, 2315643)) {
                PatchProxy.accessDispatch(objArr, this, redirect, 2315643);
                return;
            }
            this.context = context;
        }

        @Override
        public final int getPlatformType() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect redirect = GlobalConfigProd.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, 15732447)) {
                return ((Integer) PatchProxy.accessDispatch(objArr, this, redirect, 15732447)).intValue();
            }
            return AppInitManager.getAppInfo().getPlatformType();
        }

        @Override
        public final IGlobalConfig.Environment getEnvironment() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect redirect = GlobalConfigProd.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, 10455868)) {
                return (IGlobalConfig.Environment) PatchProxy.accessDispatch(objArr, this, redirect, 10455868);
            } else if (!AppInitManager.getAppInfo().isLoggedIn()) {
                return IGlobalConfig.Environment.RELEASE;
            } else {
                return IGlobalConfig.Environment.DEVELOP;
            }
        }

        @Override
        public final int getVersionCode() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect redirect = GlobalConfigProd.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, 5224795)) {
                return ((Integer) PatchProxy.accessDispatch(objArr, this, redirect, 5224795)).intValue();
            }
            // The version name needs at least three digit runs, or get(1) or get(2) throws
            // IndexOutOfBoundsException. A major part of 22 or more exceeds int range, since
            // 22*100000000 > 2147483647.
            ArrayList versionParts = new ArrayList();
            Matcher matcher = Pattern.compile("\\d+").matcher(getVersionName());
            while (matcher.find()) {
                String group = matcher.group(0);
                if (group != null) {
                    versionParts.add(Integer.valueOf(group));
                }
            }
            // major * 10^8 + minor * 10^4 + patch * 100
            return (((Integer) versionParts.get(0)).intValue() * 100000000) + (((Integer) versionParts.get(1)).intValue() * 10000) + (((Integer) versionParts.get(2)).intValue() * 100);
        }

        @Override
        public final String getUserName() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect redirect = GlobalConfigProd.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, 3103016)) {
                return (String) PatchProxy.accessDispatch(objArr, this, redirect, 3103016);
            }
            RetailAccount account = AppInitManager.getAccountService().getAccount();
            // Returns "" when getAccount yields null, so no signed-in account gives an empty name
            // rather than null.
            return account != null ? account.username : "";
        }

        @Override
        public final String getUserId() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect redirect = GlobalConfigProd.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, 7141127)) {
                return (String) PatchProxy.accessDispatch(objArr, this, redirect, 7141127);
            }
            return AppInitManager.getAccountService().getUserIdAsString();
        }

        @Override
        public final String appName() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect redirect = GlobalConfigProd.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, 2939519)) {
                return (String) PatchProxy.accessDispatch(objArr, this, redirect, 2939519);
            }
            return this.context.getApplicationInfo().loadLabel(this.context.getPackageManager()).toString();
        }

        @Override
        public final String getOsVersion() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect redirect = GlobalConfigProd.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, 1302894)) {
                return (String) PatchProxy.accessDispatch(objArr, this, redirect, 1302894);
            }
            // Joins the SDK level and the release name with an underscore, for example "33_13".
            return Build.VERSION.SDK + "_" + Build.VERSION.RELEASE;
        }

        @Override
        public final String getVersionName() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect redirect = GlobalConfigProd.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, 1203216)) {
                return (String) PatchProxy.accessDispatch(objArr, this, redirect, 1203216);
            }
            return AppInitManager.getAppInfo().getVersionName();
        }

        /**
         * Always returns null, so this config never supplies a dpid to the engine.
         */
        @Override
        public final String dpid() {
            return null;
        }

        @Override
        public final String getOneId() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect redirect = GlobalConfigProd.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, 757033)) {
                return (String) PatchProxy.accessDispatch(objArr, this, redirect, 757033);
            }
            return OneIdHandler.getInstance(this.context).getOneIdThroughLocal();
        }

        @Override
        public final String uuid() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect redirect = GlobalConfigProd.changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, redirect, 13046425)) {
                return (String) PatchProxy.accessDispatch(objArr, this, redirect, 13046425);
            }
            return UuidProvider.getNullableUuid(false);
        }
    }

    /**
     * Builds InitParams with a GlobalConfigProd over the application context and a
     * DebugConfigProd, then starts engine init with a BlankFeedbackCallback that holds this
     * instance.
     */
    private void initAlita(Application application) {
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(new Object[]{application}, this, redirect, 2641661)) {
            PatchProxy.accessDispatch(new Object[]{application}, this, redirect, 2641661);
            return;
        }
        Logger2.logInfo("AlitaCreator", "start init alita.");
        Context applicationContext = application.getApplicationContext();
        InitParams params = InitParams.create();
        params.setGlobalConfig(new GlobalConfigProd(applicationContext));
        params.setDebugConfig(new DebugConfigProd());
        AlitaEngine.getInstance().init(applicationContext, params, new BlankFeedbackCallback(this));
    }
}
