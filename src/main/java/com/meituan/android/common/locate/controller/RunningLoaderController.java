/*
 * Tracks which location loaders are running, keyed by business id and by privacy token, and keeps
 * a count for each key so that the key stays registered until its last loader leaves. Calls to
 * addLocationStrategy and removeLocationStrategy are meant to come in pairs for the same strategy.
 * Together they update the counts, the business and token sets, a timer marker, a map from each
 * strategy to its mode, and the start and stop notices sent to DbSimilarityConfig. The query
 * methods read these shared sets to join names, pick the current mode, or ask FusionLocationConfig
 * and UserSessionConfig whether a feature is allowed. Every public method except getInstance is
 * synchronized on the single instance.
 */
package com.meituan.android.common.locate.controller;

import android.text.TextUtils;

import com.meituan.android.common.locate.api.GpsMonitorStateManager;
import com.meituan.android.common.locate.loader.LocationStrategy;
import com.meituan.android.common.locate.loader.strategy.Instant;
import com.meituan.android.common.locate.loader.strategy.Normal;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.reporter.DbSimilarityConfig;
import com.meituan.android.common.locate.reporter.FusionLocationConfig;
import com.meituan.android.common.locate.reporter.UserSessionConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 管理正在运行的定位loader
 */
public class RunningLoaderController {
    /**
     * 连续定位模式(Instant策略)
     */
    private final int CONTINUOUS_LOCATION_MODE = 1;
    /**
     * 单次定位模式(Normal策略)
     */
    private final int SINGLE_LOCATION_MODE = 0;

    /**
     * Returned for a strategy that is neither Instant nor Normal, and by getCurrentLocationMode
     * when no strategy is running.
     */
    private final int UNKNOWN_LOCATION_MODE = -1;

    /**
     * volatile makes the double-checked locking in getInstance work, so no thread can see a
     * half-built instance.
     */
    private static volatile RunningLoaderController mRunningLoaderController;

    /**
     * Business ids that have at least one running loader, kept in step with
     * mRunningLoaderBizKeysNum rising from none to 1 and falling back to 0.
     */
    private Set<String> mRunningLoaderBizKeys;

    /**
     * Holds only the value true, for a business whose first running loader was Instant; it is
     * cleared when that business's count drops to zero.
     */
    private Map<String,Boolean> mRunningLoaderBizKeysTimers;

    /**
     * Running-loader count per business id; an entry stays at 0 after its last loader is removed.
     */
    private Map<String, Integer> mRunningLoaderBizKeysNum;

    /**
     * Mode of each running strategy object; adding the same strategy again overwrites its mode
     * rather than adding a second entry.
     */
    private Map<LocationStrategy, Integer> mRunningLocationStrategy;

    private Set<String> mRunningLoaderTokens;

    /**
     * Running-loader count per token, including empty or null tokens, which never enter
     * mRunningLoaderTokens.
     */
    private Map<String,Integer> mRunningLoaderTokensNum;

    private RunningLoaderController () {
        mRunningLoaderBizKeys = Collections.synchronizedSet(new HashSet<String>());
        mRunningLoaderBizKeysTimers = Collections.synchronizedMap(new HashMap<String, Boolean>());
        mRunningLoaderBizKeysNum = Collections.synchronizedMap(new HashMap<String, Integer>());
        mRunningLocationStrategy = Collections.synchronizedMap(new HashMap<LocationStrategy, Integer>());
        mRunningLoaderTokens = Collections.synchronizedSet(new HashSet<String>());
        mRunningLoaderTokensNum = Collections.synchronizedMap(new HashMap<String, Integer>());
    }

    /**
     * Lazily creates the instance; the second null check inside the lock stops two racing threads
     * from each building one.
     */
    public static RunningLoaderController getInstance() {
        if(mRunningLoaderController == null) {
            synchronized (RunningLoaderController.class) {
                if(mRunningLoaderController == null) {
                    mRunningLoaderController = new RunningLoaderController();
                }
            }
        }
        return mRunningLoaderController;
    }

    private int getStrategyMode(LocationStrategy strategy) {
        if(strategy instanceof Instant) {
            return CONTINUOUS_LOCATION_MODE;
        } else if(strategy instanceof Normal){
            return SINGLE_LOCATION_MODE;
        }
        return UNKNOWN_LOCATION_MODE;
    }

    /**
     * Bumps the count and returns true only when the key becomes active. For example, absent or 0
     * gives 1 and true, while 1 gives 2 and false.
     */
    private boolean isAddBiz(String key, Map<String, Integer> groups) {
        Integer num = groups.get(key);
        if(num != null && num > 0) {
            num ++;
            groups.put(key, num);
            return false;
        } else {
            groups.put(key, 1);
            return true;
        }
    }

    /**
     * Decrements the count and returns true when it ends at 0 or below, or when the key was never
     * counted. For example, 2 gives 1 and false, 1 gives 0 and true, and absent gives true with
     * nothing stored.
     */
    private boolean isRemoveBiz(String key, Map<String, Integer> groups) {
        boolean isRemove = true;
        Integer num = groups.get(key);
        if(num != null) {
            num --;
            groups.put(key, num);
            if(num > 0) {
                isRemove = false;
            }
        }
        return isRemove;
    }

    public synchronized void addLocationStrategy(LocationStrategy locationStrategy){
        if(locationStrategy == null){
            return;
        }
        boolean isInstant = locationStrategy instanceof Instant;

        String privacyToken = locationStrategy.getPrivacyToken();

        String businessId = locationStrategy.getBusinessId();
        // The business is registered only when its first loader arrives; later loaders only raise
        // its count.
        if(isAddBiz(businessId, mRunningLoaderBizKeysNum)) {
            addBizKey(businessId);
            // The timer marker depends on the first loader alone, so an Instant loader joining a
            // business that is already running adds no marker.
            if(isInstant) {
                mRunningLoaderBizKeysTimers.put(businessId, isInstant);
            }
        }
        // The count is updated before the emptiness test, so empty tokens are still counted, but
        // only non-empty ones are put in the set.
        if(isAddBiz(privacyToken, mRunningLoaderTokensNum) && !TextUtils.isEmpty(privacyToken)) {
            mRunningLoaderTokens.add(privacyToken);
        }

        // Keyed by the token, or by the business id when the token is empty;
        // removeLocationStrategy must build the same key for the stop notice to match.
        DbSimilarityConfig.getInstance(ContextProvider.getContext()).loaderStart(
                TextUtils.isEmpty(privacyToken) ? businessId : privacyToken);

        mRunningLocationStrategy.put(locationStrategy, getStrategyMode(locationStrategy));
    }

    /**
     * Joins the running business ids with ';' and trims the last separator, so {a, b} gives "a;b"
     * in set iteration order. Returns null when no business is running, or when the only id is
     * empty and the result would be just ";".
     */
    public synchronized String getBizNames() {
        if(mRunningLoaderBizKeys.size() == 0) {
            return null;
        }
        StringBuilder bizNames = new StringBuilder();
        Iterator<String> iterator = mRunningLoaderBizKeys.iterator();
        while(iterator.hasNext()){
            bizNames.append(iterator.next() + ";");
        }
        if(bizNames.length() > 1) {
            return bizNames.substring(0, bizNames.length() - 1);
        } else {
            return null;
        }
    }

    /**
     * Continuous mode wins over single mode. For example, one Instant and one Normal strategy give
     * 1, and an empty map gives -1.
     */
    public synchronized int getCurrentLocationMode(){
        if(mRunningLocationStrategy.containsValue(CONTINUOUS_LOCATION_MODE)) {
            return CONTINUOUS_LOCATION_MODE;
        } else if(mRunningLocationStrategy.containsValue(SINGLE_LOCATION_MODE)){
            return SINGLE_LOCATION_MODE;
        } else {
            return UNKNOWN_LOCATION_MODE;
        }
    }

    /**
     * Joins tokens the same way as getBizNames, and returns null when no non-empty token is
     * running.
     */
    public synchronized String getPrivacyTokens(){
        if(mRunningLoaderTokens.size() == 0) {
            return null;
        }
        StringBuilder tokenNames = new StringBuilder();
        Iterator<String> iterator = mRunningLoaderTokens.iterator();
        while(iterator.hasNext()){
            tokenNames.append(iterator.next() + ";");
        }
        if(tokenNames.length() > 1) {
            return tokenNames.substring(0, tokenNames.length() - 1);
        } else {
            return null;
        }
    }
    /**
     * 取运行中的biz与GPS监控中的biz的交集,
     * 由融合定位配置判断是否允许高质量定位
     */
    public synchronized boolean isAllowHighQualityLocation() {
        Set<String> gpsBizNames = GpsMonitorStateManager.getInstance().getBizNames();
        if(mRunningLoaderBizKeys.size() == 0 || gpsBizNames.size() == 0) {
            return false;
        }
        // The copy lets retainAll narrow to businesses that are also GPS-monitored without
        // changing the running set.
        Set<String> copyRunningLoaderBizKeys = new HashSet<>(mRunningLoaderBizKeys);
        copyRunningLoaderBizKeys.retainAll(gpsBizNames);
        // The full token set is passed, while only the intersected business ids are passed.
        return FusionLocationConfig.getInstance(ContextProvider.getContext()).isFusionLocationOpen(mRunningLoaderTokens, copyRunningLoaderBizKeys);
    }

    public synchronized boolean isOpenFusionLocation() {
        return FusionLocationConfig.getInstance(ContextProvider.getContext()).isFusionLocationOpen(mRunningLoaderTokens, mRunningLoaderBizKeys);
    }

    /**
     * True only when a business is running, the motion-state switch is on, and UserSessionConfig
     * accepts the running businesses.
     */
    public synchronized boolean isOpenMotionState() {
        if(mRunningLoaderBizKeys == null || mRunningLoaderBizKeys.size() == 0) {
            return false;
        }
        if(!UserSessionConfig.getInstance(ContextProvider.getContext()).isOpenMotionState()) {
            return false;
        }
        return isAllowBiz();
    }

    public synchronized boolean isUploadSession() {
        if(mRunningLoaderBizKeys == null || mRunningLoaderBizKeys.size() == 0) {
            return false;
        }
        // Permission for high-quality location bypasses the user-session upload switch.
        if(isAllowHighQualityLocation()) {
            return true;
        }
        if(!UserSessionConfig.getInstance(ContextProvider.getContext()).isUploadUserSession()) {
            return false;
        }
        return isAllowBiz();
    }

    public synchronized void removeLocationStrategy(LocationStrategy locationStrategy) {
        if(locationStrategy == null) {
            return;
        }
        String privacyToken = locationStrategy.getPrivacyToken();

        String businessId = locationStrategy.getBusinessId();
        // The timer entry goes when the last loader of a business leaves, whatever its strategy.
        if(isRemoveBiz(businessId, mRunningLoaderBizKeysNum)) {
            removeBizKey(businessId);
            if(mRunningLoaderBizKeysTimers.containsKey(businessId)) {
                mRunningLoaderBizKeysTimers.remove(businessId);
            }
        }
        // Mirrors the add path: the count is always decremented, and the set is changed only for a
        // non-empty token.
        if(isRemoveBiz(privacyToken, mRunningLoaderTokensNum) && !TextUtils.isEmpty(privacyToken)) {
            mRunningLoaderTokens.remove(privacyToken);
        }

        DbSimilarityConfig.getInstance(ContextProvider.getContext()).loaderStop(
                TextUtils.isEmpty(privacyToken) ? businessId : privacyToken);

        mRunningLocationStrategy.remove(locationStrategy);
    }

    /**
     * Checks one caller's token and business id in isolation, ignoring running loaders; a null
     * argument becomes an empty set.
     */
    public synchronized boolean isOpenFusionLocation(String privacyToken, String businessId) {
        Set<String> tokenSet = (privacyToken == null) ? Collections.<String>emptySet() : Collections.singleton(privacyToken);
        Set<String> bizIdSet = (businessId == null) ? Collections.<String>emptySet() : Collections.singleton(businessId);
        return FusionLocationConfig.getInstance(ContextProvider.getContext()).isFusionLocationOpen(tokenSet, bizIdSet);
    }

    private void addBizKey(String bizKey) {
        mRunningLoaderBizKeys.add(bizKey);
    }

    private boolean isAllowBiz() {
        return UserSessionConfig.getInstance(ContextProvider.getContext()).isAllowBiz(mRunningLoaderBizKeys);
    }

    private void removeBizKey(String bizKey) {
        mRunningLoaderBizKeys.remove(bizKey);
    }

    /**
     * True while any running business has a timer marker, meaning its first loader was an Instant
     * strategy.
     */
    public synchronized boolean bizKeyHasTimer() {
        return mRunningLoaderBizKeysTimers.size() > 0;
    }

}
