/*
 * Fans out statistics events from a single dispatch thread to subscribed callbacks, each tied to a
 * Client holding its filter, business identity and one of five callback executors. dispatchData
 * builds a deep-copied event stamped with dispatch_tm, may prune clients whose identity is not on
 * the configured whitelist, and posts the event. When stream degradation is on, the postLegacy
 * path runs callbacks directly on the dispatch thread instead. While the AIData component is
 * present but has not subscribed, events from the first ten seconds are held in a capped cache and
 * replayed when an aidata callback subscribes; once the cache is delivered or two minutes pass it
 * is set to null and never recreated. Subscribe, unsubscribe and dispatch are synchronized on the
 * instance, and each callback receives its own copy of the event.
 */
package com.meituan.android.common.statistics.dispatcher;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.meituan.android.common.aidata.AIData;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.cat.LxMonitorManager;
import com.meituan.android.common.statistics.cat.LxSnifferMonitorManager;
import com.meituan.android.common.statistics.config.ConfigManager;
import com.meituan.android.common.statistics.utils.LXAppUtils;
import com.meituan.android.common.statistics.utils.LogUtil;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventManager {

    private static final String THREAD_TAG = "LXSDK-";
    // 最大缓存蓝海事件数量
    private static final int MAX_CACHE_COUNT = 200;
    /**
     * Events are cached only while fewer than this many milliseconds (10 s) have passed since
     * mInitTimeStamp; later events are skipped, but the list itself is kept until
     * CLEAR_CACHE_TIMEOUT_MILLIS.
     */
    private static final int CACHE_TIMEOUT_INTERVAL = 10000;

    /**
     * Two minutes after mInitTimeStamp, processTimeout sets the cache to null; from then on
     * cacheEvent never stores again because nothing recreates the list.
     */
    private static final int CLEAR_CACHE_TIMEOUT_MILLIS = 2 * 60 * 1000;
    /**
     * Size of the round-robin pool of callback executors; the modulo in nextClientDispatchExecutor
     * depends on it matching the array length.
     */
    private static final int CLIENT_DISPATCH_EXECUTOR_COUNT = 5;
    /**
     * Keys written into an event's evs object on the dispatch thread: the wall time when post was
     * called and the time its runnable actually ran, so the gap shows queueing delay.
     */
    private static final String KEY_BEFORE_EXECUTE_TM = "beforeExecuteTm";
    private static final String KEY_AFTER_EXECUTE_TM = "afterExecuteTm";
    /**
     * Field names of the subscription monitor report built in reportStreamSubscription.
     */
    private static final String KEY_SUBSCRIPTION_BUSINESS = "business";
    private static final String KEY_SUBSCRIPTION_FILTER = "filter";
    private static final String KEY_SUBSCRIPTION_FILTER_CATEGORY = "category";
    private static final String KEY_SUBSCRIPTION_FILTER_NM = "nm";
    private static final String RAPTOR_STREAM_SUBSCRIPTION_PATH = "lxsdk_stream_subscription";
    /**
     * Subscription reports pass through hitSample with this rate, so about one subscription in ten
     * thousand is reported.
     */
    private static final double RAPTOR_STREAM_SUBSCRIPTION_SAMPLE_RATE = 0.0001d;

    // 缓存蓝海事件
    public static final class CachedEvent {
        /**
         * Category and a private JSON copy of an event built before the blue component subscribed;
         * replayed later by dispatchCachedEventsToBlue or processCacheEventLegacy.
         */
        public String category;
        public JSONObject eventJsonObj;

        public CachedEvent(String category, JSONObject eventJsonObj) {
            this.category = category;
            this.eventJsonObj = eventJsonObj;
        }
    }

    /**
     * Per-subscriber delivery settings: a filter that may be null (every event passes), the
     * business identity (null from the deprecated subscribeData), and the executor on which post
     * runs this subscriber's callbacks.
     */
    public static final class Client {

        public final FilterConfig mFilter;

        public final String mBizIdentity;

        public final ExecutorService mCallbackExecutor;

        public Client(FilterConfig filter, String bizIdentity, ExecutorService callbackExecutor) {
            mFilter = filter;
            mBizIdentity = bizIdentity;
            mCallbackExecutor = callbackExecutor;
        }
    }

    // 单线程串行分发事件
    private final ExecutorService mDispatchThreadExecutor = Jarvis.newSingleThreadExecutor(THREAD_TAG + "DispatchManger");

    /**
     * Shared by all clients in rotation, so several subscribers can share one executor and a slow
     * callback delays the others on that thread.
     */
    private final ExecutorService[] mClientDispatchExecutors = createClientDispatchExecutors();

    /**
     * Reference time in elapsedRealtime for both cache windows; reset to 0 whenever the cache is
     * dropped or consumed.
     */
    private long mInitTimeStamp;

    /**
     * Keyed by callback object, so one callback maps to one Client; the concurrent map lets
     * removeListenersNotInWhitelist remove entries while iterating and lets post take snapshots
     * without a ConcurrentModificationException.
     */
    private @NonNull
    final ConcurrentHashMap<IEventCallback, Client> mEventListeners = new ConcurrentHashMap<>();

    /**
     * Null means caching has finished for the life of this instance; every method that touches the
     * list checks for null first.
     */
    private List<CachedEvent> mCachedEventList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Tri-state result of the probe in hasBlueComponent: null until first checked, then TRUE or
     * FALSE for the rest of the process.
     */
    private volatile Boolean mBlueComponentExists;

    /**
     * Round-robin cursor into mClientDispatchExecutors; in this class it only advances inside the
     * synchronized subscribeData methods.
     */
    private int mNextClientDispatchExecutorIndex;

    /**
     * Used by the holder singleton, so the cache windows start when the holder class is loaded,
     * which is the first getInstance call.
     */
    private EventManager() {
        this(SystemClock.elapsedRealtime());
    }

    /**
     * Takes an explicit start time; for example, a start of 3000 caches events until 13000 and
     * drops the cache after 123000.
     */
    public EventManager(long initTimeStamp) {
        mInitTimeStamp = initTimeStamp;
        mNextClientDispatchExecutorIndex = 0;
    }

    public static class EventManagerHolder {
        private static final EventManager INSTANCE = new EventManager();

        private EventManagerHolder() {
        }
    }

    public static EventManager getInstance() {
        return EventManagerHolder.INSTANCE;
    }

    /**
     * Stores only while the list exists, holds fewer than 200 entries and fewer than 10 s have
     * passed. For example, at 9.9 s with 150 cached the event is stored, but at 10 s or with 200
     * cached it is not; either way the caller still posts it to any current listeners.
     */
    private void cacheEvent(String category, JSONObject eventJsonObj) {
        if (mCachedEventList == null) {
            return;
        }
        if (mCachedEventList.size() >= MAX_CACHE_COUNT
                || (SystemClock.elapsedRealtime() - mInitTimeStamp >= CACHE_TIMEOUT_INTERVAL)) {
            return;
        }
        mCachedEventList.add(new CachedEvent(category, eventJsonObj));
        LogUtil.log("lx_stream blue cacheEvent!");
    }

    /**
     * Uses a strict greater-than, so at exactly 120000 ms the cache survives; after that the list
     * is released even if a blue callback never subscribes.
     */
    private void processTimeout() {
        if (mCachedEventList == null) {
            return;
        }
        boolean isTimeout =
                SystemClock.elapsedRealtime() - mInitTimeStamp > CLEAR_CACHE_TIMEOUT_MILLIS;
        if (isTimeout) {
            mCachedEventList = null;
            mInitTimeStamp = 0;
        }
    }

    /**
     * Degradation-path replay: every cached event goes through postLegacy to all current
     * listeners, not only the blue one, and the cache is then dropped even when it was empty.
     */
    private void processCacheEventLegacy() {
        if (mCachedEventList == null) {
            return;
        }
        for (CachedEvent cachedEvent : mCachedEventList) {
            postLegacy(cachedEvent.category, cachedEvent.eventJsonObj);
        }
        mCachedEventList = null;
        mInitTimeStamp = 0;
    }

    /**
     * Synchronized so the copy and the swap to null happen together. An empty cache returns null
     * and is left in place, so it keeps accepting events until it times out.
     */
    private synchronized List<CachedEvent> consumeCachedEvents() {
        if (mCachedEventList == null || mCachedEventList.isEmpty()) {
            return null;
        }
        List<CachedEvent> eventListCopy = new ArrayList<>(mCachedEventList);
        mCachedEventList = null;
        mInitTimeStamp = 0;
        return eventListCopy;
    }

    /**
     * Map entries become top-level fields and category is set after them, so it overrides a map
     * key of the same name. evs is deep-copied through its string form so that stamping
     * dispatch_tm and later timing keys never touch the caller's object.
     */
    private static JSONObject createDispatchEventJsonObject(String category, Map<String, String> map,
            JSONObject evs) throws Exception {
        JSONObject eventJsonObj = map == null ? new JSONObject() : new JSONObject(map);
        eventJsonObj.put("category", category);
        JSONObject eventsJsonObj = null;
        if (evs != null) {
            eventsJsonObj = new JSONObject(evs.toString());
        }
        markDispatchTime(eventsJsonObj);
        // With a null evs, org.json's put removes the key, so the event has no evs field and the
        // later timing and duration steps find nothing.
        eventJsonObj.put("evs", eventsJsonObj);
        return eventJsonObj;
    }

    /**
     * Same caching as dispatchData but without whitelist pruning; the cache is replayed through
     * processCacheEventLegacy and delivery runs on the dispatch thread via postLegacy.
     */
    private void dispatchDataWithDegradation(String category, Map<String, String> map, JSONObject evs) {
        try {
            JSONObject eventJsonObj = createDispatchEventJsonObject(category, map, evs);
            if (hasBlueComponent()) {
                if (!hasBlueRegistered()) {
                    // The blue component exists but has not subscribed, so the event is kept for
                    // it; the cache is then dropped if the two-minute window has passed.
                    cacheEvent(category, new JSONObject(eventJsonObj.toString()));
                    processTimeout();
                } else {
                    // The blue callback is registered, so leftover cached events are queued on the
                    // single dispatch thread ahead of this event.
                    processCacheEventLegacy();
                }
            }
            // With no subscribers nothing is queued, and the event is not kept for later unless it
            // was cached above.
            if (!mEventListeners.isEmpty()) {
                postLegacy(category, eventJsonObj);
            }
        } catch (Exception e) {
            LxSnifferMonitorManager.getInstance().reportSnifferError("lxsdk_exception_event_dispatch", LogUtil.truncateThrowableMessage("dispatchDataWithDegradation:", e, 500));
        }
    }

    /**
     * Synchronized, so events are queued on the dispatch thread in call order and pruning cannot
     * interleave with subscribe or unsubscribe. Any exception, including from config lookup or
     * JSON building, is reported as a sniffer error and the event is dropped.
     */
    public synchronized void dispatchData(String category, Map<String, String> map, JSONObject evs) {
        try {
            ConfigManager configManager = ConfigManager.getInstance(Statistics.getContext());
            // The degradation switch is read on every call, so delivery can change between the two
            // paths at runtime.
            if (configManager.isStreamDegradationOpen()) {
                LogUtil.log("lx_stream degradationOpen is open!");
                dispatchDataWithDegradation(category, map, evs);
                return;
            }
            // Pruning runs before posting, so a client whose identity is no longer on the
            // whitelist does not receive this event.
            removeListenersNotInWhitelist(configManager);
            JSONObject eventJsonObj = createDispatchEventJsonObject(category, map, evs);
            if (hasBlueComponent()) {
                if (!hasBlueRegistered()) {
                    // The cache gets its own copy because post later writes timing keys into this
                    // event's evs object.
                    cacheEvent(category, new JSONObject(eventJsonObj.toString()));
                    processTimeout();
                } else {
                    // Cached events are queued on the dispatch thread before post queues the
                    // current one, and both go through the same client executor, so the blue
                    // callback sees them in arrival order.
                    flushCachedEventsToBlue();
                }
            }
            if (!mEventListeners.isEmpty()) {
                post(category, eventJsonObj);
            }
        } catch (Exception e) {
            LxSnifferMonitorManager.getInstance().reportSnifferError("lxsdk_exception_event_dispatch", LogUtil.truncateThrowableMessage("dispatchData:", e, 500));
        }
    }

    /**
     * The call time and a snapshot of listeners are taken on the caller's thread, so a callback
     * that unsubscribes after this point can still receive the queued event.
     */
    private void post(String category, JSONObject eventJsonObj) {
        JSONObject evs = eventJsonObj.optJSONObject("evs");
        final long beforeExecuteTimeMillis = System.currentTimeMillis();
        final List<Map.Entry<IEventCallback, Client>> snapshot = new ArrayList<>(mEventListeners.entrySet());
        mDispatchThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // evs belongs to this event object, so these keys appear in every copy made below;
                // for example, a post called at 1000 that runs at 1004 gives beforeExecuteTm 1000
                // and afterExecuteTm 1004.
                if (evs != null) {
                    try {
                        evs.put(KEY_BEFORE_EXECUTE_TM, beforeExecuteTimeMillis);
                        evs.put(KEY_AFTER_EXECUTE_TM, System.currentTimeMillis());
                    } catch (Exception e) {
                        LxSnifferMonitorManager.getInstance().reportSnifferError("lxsdk_exception_event_dispatch", LogUtil.truncateThrowableMessage("post_dispatch_tm:", e, 500));
                    }
                }
                for (Map.Entry<IEventCallback, Client> entry : snapshot) {
                    try {
                        Client client = entry.getValue();
                        if (client == null) {
                            continue;
                        }
                        // A null filter passes every event; otherwise the filter decides from the
                        // category and the full event.
                        if (client.mFilter != null && !client.mFilter.filter(category, eventJsonObj)) {
                            continue;
                        }
                        final IEventCallback dataCallback = entry.getKey();
                        if (dataCallback == null) {
                            continue;
                        }
                        // Each subscriber gets its own copy, so one callback changing the event
                        // cannot affect another; a copy that fails to serialize skips only this
                        // subscriber.
                        final JSONObject eventJsonObjCopy = copyEventJsonObject(eventJsonObj);
                        if (eventJsonObjCopy == null) {
                            continue;
                        }
                        // Handing off to the client's executor keeps a slow callback from blocking
                        // the dispatch thread, and true requests the dispatch-duration metric.
                        client.mCallbackExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                safeDispatchToCallback(dataCallback, eventJsonObjCopy, true);
                            }
                        });
                    } catch (Exception e) {
                        LxSnifferMonitorManager.getInstance().reportSnifferError("lxsdk_exception_event_dispatch", LogUtil.truncateThrowableMessage("post_dispatch_tm:", e, 500));
                    }
                }
            }
        });
    }

    /**
     * Same filtering and copying as post, but callbacks run one by one on the dispatch thread and
     * no duration is reported, so a slow callback delays every later event.
     */
    private void postLegacy(String category, JSONObject eventJsonObj) {
        JSONObject evs = eventJsonObj.optJSONObject("evs");
        final long beforeExecuteTimeMillis = System.currentTimeMillis();
        final List<Map.Entry<IEventCallback, Client>> snapshot = new ArrayList<>(mEventListeners.entrySet());
        mDispatchThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (evs != null) {
                    try {
                        evs.put(KEY_BEFORE_EXECUTE_TM, beforeExecuteTimeMillis);
                        evs.put(KEY_AFTER_EXECUTE_TM, System.currentTimeMillis());
                    } catch (Exception e) {
                        LxSnifferMonitorManager.getInstance().reportSnifferError("lxsdk_exception_event_dispatch", LogUtil.truncateThrowableMessage("postLegacy_dispatch_tm:", e, 500));
                    }
                }
                for (Map.Entry<IEventCallback, Client> entry : snapshot) {
                    Client client = entry.getValue();
                    if (client == null) {
                        continue;
                    }
                    if (client.mFilter != null && !client.mFilter.filter(category, eventJsonObj)) {
                        continue;
                    }
                    final IEventCallback dataCallback = entry.getKey();
                    if (dataCallback == null) {
                        continue;
                    }
                    final JSONObject eventJsonObjCopy = copyEventJsonObject(eventJsonObj);
                    if (eventJsonObjCopy == null) {
                        continue;
                    }
                    safeDispatchToCallback(dataCallback, eventJsonObjCopy, false);
                }
            }
        });
    }

    /**
     * The list is consumed once and shared, so if several aidata callbacks are registered, each
     * gets every cached event through its own filter.
     */
    private void flushCachedEventsToBlue() {
        List<CachedEvent> cachedEventList = consumeCachedEvents();
        if (cachedEventList == null || cachedEventList.isEmpty()) {
            return;
        }
        for (Map.Entry<IEventCallback, Client> entry : mEventListeners.entrySet()) {
            IEventCallback callback = entry.getKey();
            if (!isBlueCallback(callback)) {
                continue;
            }
            Client bluClient = entry.getValue();
            FilterConfig bluFilterConfig = bluClient != null ? bluClient.mFilter : null;
            dispatchCachedEventsToBlue(bluClient, callback, bluFilterConfig, cachedEventList);
        }
    }

    /**
     * Round-robin: with five executors the sixth subscriber gets index 0 again (0, 1, 2, 3, 4, 0,
     * ...).
     */
    private ExecutorService nextClientDispatchExecutor() {
        ExecutorService executor = mClientDispatchExecutors[mNextClientDispatchExecutorIndex];
        mNextClientDispatchExecutorIndex = (mNextClientDispatchExecutorIndex + 1) % CLIENT_DISPATCH_EXECUTOR_COUNT;
        return executor;
    }

    /**
     * Created with the instance; the threads are named LXSDK-ClientDispatch-0 through
     * LXSDK-ClientDispatch-4.
     */
    private static ExecutorService[] createClientDispatchExecutors() {
        ExecutorService[] executors = new ExecutorService[CLIENT_DISPATCH_EXECUTOR_COUNT];
        for (int i = 0; i < CLIENT_DISPATCH_EXECUTOR_COUNT; i++) {
            executors[i] = Jarvis.newSingleThreadExecutor(THREAD_TAG + "ClientDispatch-" + i);
        }
        return executors;
    }

    /**
     * Deep copy through the string form; returns null instead of throwing, so callers skip one
     * listener without failing the rest.
     */
    private static JSONObject copyEventJsonObject(JSONObject eventJsonObj) {
        if (eventJsonObj == null) {
            return null;
        }
        try {
            return new JSONObject(eventJsonObj.toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the build time to lx_inner_data.dispatch_tm, creating lx_inner_data if absent and
     * keeping its other fields; failures are ignored so timing never stops dispatch.
     */
    private static void markDispatchTime(JSONObject eventsJsonObj) {
        if (eventsJsonObj == null) {
            return;
        }
        try {
            JSONObject innerData = eventsJsonObj.optJSONObject("lx_inner_data");
            if (innerData == null) {
                innerData = new JSONObject();
                eventsJsonObj.put("lx_inner_data", innerData);
            }
            innerData.put("dispatch_tm", System.currentTimeMillis());
        } catch (Exception e) {
        }
    }

    /**
     * dispatch_tm is read before onEvent, since the callback may change its copy. The reported
     * time runs from event building to callback completion, e.g. dispatch_tm 1000 and finish at
     * 1037 reports 37 ms. Throwable is caught, so even an Error from a callback does not propagate
     * to the executor.
     */
    private void safeDispatchToCallback(IEventCallback callback, JSONObject eventJsonObj,
            boolean reportDispatchDuration) {
        if (callback == null) {
            return;
        }
        long dispatchTimeMillis = 0L;
        if (reportDispatchDuration) {
            dispatchTimeMillis = getDispatchTimeMillis(eventJsonObj);
        }
        try {
            callback.onEvent(eventJsonObj);
        } catch (Throwable throwable) {
            LxSnifferMonitorManager.getInstance().reportSnifferError("lxsdk_exception_event_dispatch", LogUtil.truncateThrowableMessage("safeDispatchToCallback:", throwable, 500));
        } finally {
            if (reportDispatchDuration) {
                try {
                    float durationMillis = calculateDispatchDurationMillis(dispatchTimeMillis);
                    // Zero means no timestamp or a clock that did not advance, so nothing is
                    // reported.
                    if (durationMillis > 0) {
                        LxMonitorManager.getInstance().reportFlowMonitorMetric(
                                "lxsdk_stream_dispatch_duration",
                                durationMillis,
                                ConfigManager.getInstance(Statistics.getContext())
                                        .getRaptorStreamDispatchDurationSampleRate());
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns 0 when evs, lx_inner_data or dispatch_tm is missing, which turns off the duration
     * report.
     */
    private static long getDispatchTimeMillis(JSONObject eventJsonObj) {
        JSONObject evs = eventJsonObj != null ? eventJsonObj.optJSONObject("evs") : null;
        JSONObject innerData = evs != null ? evs.optJSONObject("lx_inner_data") : null;
        return innerData != null ? innerData.optLong("dispatch_tm", 0L) : 0L;
    }

    /**
     * Returns 0 when the start is unknown or the wall clock went backwards; for example, start
     * 1000 and now 990 gives -10 and so 0.
     */
    private static float calculateDispatchDurationMillis(long dispatchTimeMillis) {
        if (dispatchTimeMillis <= 0) {
            return 0f;
        }
        long durationMillis = System.currentTimeMillis() - dispatchTimeMillis;
        if (durationMillis <= 0) {
            return 0f;
        }
        return durationMillis;
    }

    /**
     * The probe result is cached in the volatile field. A missing AIData class surfaces as a
     * LinkageError such as NoClassDefFoundError, which is caught along with ordinary exceptions
     * and recorded as FALSE.
     */
    private boolean hasBlueComponent() {
        if (mBlueComponentExists != null) {
            return mBlueComponentExists;
        }
        try {
            // 读取 AIData 的字段以探测蓝海组件是否存在
            int componentProbe = AIData.presenceProbe;
            mBlueComponentExists = Boolean.TRUE;
        } catch (Exception | LinkageError e) {
            mBlueComponentExists = Boolean.FALSE;
        }
        return mBlueComponentExists;
    }

    /**
     * Linear scan for any listener whose class name contains the aidata package.
     */
    private boolean hasBlueRegistered() {
        for (IEventCallback callback : mEventListeners.keySet()) {
            if (isBlueCallback(callback)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing until the whitelist is ready. After that, clients without a business identity
     * (from the deprecated subscribe) are kept, and any identity not listed is removed, which only
     * stops future events.
     */
    private void removeListenersNotInWhitelist(ConfigManager configManager) {
        if (configManager == null || !configManager.isStreamBusinessWhitelistReady()) {
            return;
        }
        JSONArray whitelist = configManager.getStreamBusinessWhitelist();
        for (Map.Entry<IEventCallback, Client> entry : mEventListeners.entrySet()) {
            Client client = entry.getValue();
            if (client == null) {
                continue;
            }
            String bizIdentity = client.mBizIdentity;
            if (bizIdentity == null || bizIdentity.isEmpty()) {
                continue;
            }
            if (!isInWhitelist(whitelist, bizIdentity)) {
                mEventListeners.remove(entry.getKey());
                LogUtil.log("lx_stream remove callback by whitelist, bizIdentity: " + bizIdentity);
            }
        }
    }

    /**
     * Before the whitelist is ready every identity is allowed and dispatchData prunes later; once
     * it is ready, a null or empty identity never matches and is blocked.
     */
    private boolean shouldBlockSubscribe(ConfigManager configManager, String bizIdentity) {
        if (configManager == null || !configManager.isStreamBusinessWhitelistReady()) {
            return false;
        }
        return !isInWhitelist(configManager.getStreamBusinessWhitelist(), bizIdentity);
    }

    /**
     * Null or empty identities never count as registered, so several clients without an identity
     * can coexist.
     */
    private boolean isBizIdentityRegistered(String bizIdentity) {
        if (bizIdentity == null || bizIdentity.length() == 0) {
            return false;
        }
        for (Client client : mEventListeners.values()) {
            if (client != null && bizIdentity.equals(client.mBizIdentity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Recognises the blue callback only by its class name containing the aidata package name, so a
     * wrapper class outside that package is not treated as blue.
     */
    private static boolean isBlueCallback(IEventCallback callback) {
        return callback != null && callback.getClass().getName().contains("com.meituan.android.common.aidata");
    }

    /**
     * Exact, case-sensitive match against each entry; non-string entries are compared through
     * their optString form.
     */
    private static boolean isInWhitelist(JSONArray whitelist, String bizIdentity) {
        if (whitelist == null || bizIdentity == null || bizIdentity.length() == 0) {
            return false;
        }
        for (int i = 0; i < whitelist.length(); i++) {
            if (bizIdentity.equals(whitelist.optString(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deprecated path with no whitelist check and no business identity; a callback that is already
     * present gets its Client replaced, with the next executor from the rotation.
     */
    @Deprecated
    public synchronized void subscribeData(FilterConfig filterConfig, IEventCallback dataCallback) {
        if (dataCallback == null) {
            return;
        }
        Client client = new Client(filterConfig, null, nextClientDispatchExecutor());
        mEventListeners.put(dataCallback, client);
        if (isBlueCallback(dataCallback)) {
            // The timeout runs first, so a cache older than two minutes is dropped instead of
            // delivered; what remains is consumed and replayed to this callback only.
            processTimeout();
            List<CachedEvent> cachedEventList = consumeCachedEvents();
            dispatchCachedEventsToBlue(client, dataCallback, filterConfig, cachedEventList);
        }
    }

    /**
     * Rejects, in order, an identity not on a ready whitelist, an identity already used by another
     * client, and a callback already registered; only a subscription that passes all three is
     * reported to monitoring and added.
     */
    public synchronized void subscribeData(String bizIdentity, FilterConfig filterConfig, IEventCallback dataCallback) {
        if (dataCallback == null) {
            return;
        }
        ConfigManager configManager = ConfigManager.getInstance(Statistics.getContext());
        if (shouldBlockSubscribe(configManager, bizIdentity)) {
            LogUtil.log("lx_stream bizIdentity is not in stream business whitelist: " + bizIdentity);
            return;
        }
        if (isBizIdentityRegistered(bizIdentity)) {
            LogUtil.log("lx_stream bizIdentity already registered: " + bizIdentity);
            return;
        }
        if (mEventListeners.containsKey(dataCallback)) {
            LogUtil.log("lx_stream callback already registered, skip subscribeData");
            return;
        }
        reportStreamSubscription(bizIdentity, filterConfig);
        Client client = new Client(filterConfig, bizIdentity, nextClientDispatchExecutor());
        mEventListeners.put(dataCallback, client);
        if (isBlueCallback(dataCallback)) {
            processTimeout();
            List<CachedEvent> cachedEventList = consumeCachedEvents();
            dispatchCachedEventsToBlue(client, dataCallback, filterConfig, cachedEventList);
        }
    }

    /**
     * Adds an array under key only if at least one non-empty value remains; with removeAidPrefix,
     * data_sdk_home becomes home.
     */
    private static void appendFilterValues(JSONObject filterJsonObj, String key, Set<String> values,
            boolean removeAidPrefix) throws JSONException {
        if (values == null || values.isEmpty()) {
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (String value : values) {
            if (value == null || value.length() == 0) {
                continue;
            }
            String finalValue = value;
            if (removeAidPrefix && finalValue.startsWith("data_sdk_")) {
                finalValue = finalValue.substring("data_sdk_".length());
            }
            jsonArray.put(finalValue);
        }
        if (jsonArray.length() > 0) {
            filterJsonObj.put(key, jsonArray);
        }
    }

    /**
     * 仅上报 path、business、filter。
     */
    private void reportStreamSubscription(String bizIdentity, FilterConfig filterConfig) {
        // Any failure while building or sending the report is swallowed, so subscribing still
        // succeeds; the sample check comes after the object is built, so the JSON work runs for
        // every subscription.
        try {
            JSONObject monitorJsonObj = new JSONObject();
            monitorJsonObj.put("path", RAPTOR_STREAM_SUBSCRIPTION_PATH);
            monitorJsonObj.put(KEY_SUBSCRIPTION_BUSINESS, bizIdentity);

            JSONObject filterJsonObj = new JSONObject();
            appendFilterValues(filterJsonObj, KEY_SUBSCRIPTION_FILTER_CATEGORY,
                    filterConfig != null ? filterConfig.getCategorySet() : null, true);
            appendFilterValues(filterJsonObj, KEY_SUBSCRIPTION_FILTER_NM,
                    filterConfig != null ? filterConfig.getEventNameSet() : null, false);
            monitorJsonObj.put(KEY_SUBSCRIPTION_FILTER, filterJsonObj);

            if (LXAppUtils.hitSample(RAPTOR_STREAM_SUBSCRIPTION_SAMPLE_RATE)) {
                LxMonitorManager.getInstance().monitor(
                        RAPTOR_STREAM_SUBSCRIPTION_PATH,
                        monitorJsonObj,
                        100);
            }
        } catch (Exception e) {
            // 监控失败不影响业务
        }
    }

    /**
     * Filtering and copying run on the dispatch thread, then each cached event is queued on the
     * subscriber's own executor with no duration metric; cached events still hold the dispatch_tm
     * from when they were first built.
     */
    private void dispatchCachedEventsToBlue(Client bluClient, IEventCallback bluCallback,
            FilterConfig bluFilterConfig, List<CachedEvent> cachedEventList) {
        // A null or empty cache, such as when consumeCachedEvents found nothing, returns without
        // queuing anything.
        if (bluClient == null || bluCallback == null || cachedEventList == null || cachedEventList.isEmpty()) {
            return;
        }
        mDispatchThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (CachedEvent cachedEvent : cachedEventList) {
                    try {
                        if (bluFilterConfig != null && !bluFilterConfig.filter(cachedEvent.category, cachedEvent.eventJsonObj)) {
                            continue;
                        }
                        final JSONObject bluEventJsonObjCopy = copyEventJsonObject(cachedEvent.eventJsonObj);
                        if (bluEventJsonObjCopy == null) {
                            continue;
                        }
                        LogUtil.log("lx_stream dispatchCachedEventsToBlue!");
                        bluClient.mCallbackExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                safeDispatchToCallback(bluCallback, bluEventJsonObjCopy, false);
                            }
                        });
                    } catch (Exception e) {
                        LxSnifferMonitorManager.getInstance().reportSnifferError("lxsdk_exception_event_dispatch",
                                LogUtil.truncateThrowableMessage("dispatchCachedEventsToBlue:", e, 500));
                    }
                }
            }
        });
    }

    /**
     * Removal affects the next snapshot only; events already queued by post or postLegacy may
     * still reach the callback.
     */
    public synchronized void unsubscribeData(IEventCallback dataCallback) {
        if (mEventListeners.isEmpty() || dataCallback == null) {
            return;
        }
        mEventListeners.remove(dataCallback);
    }
}
