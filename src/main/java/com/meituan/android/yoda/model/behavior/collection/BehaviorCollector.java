/*
 * Records a user's touches, typed text, pointer moves and sensor readings into four bounded stores
 * on a shared singleton, then packs them into an encrypted token on a request's parameters. Each
 * add method does nothing while enabled is false. Entry times come from elapsedTime, so markStart
 * should run before recording for those times to be relative. appendToken drains every store and
 * adds the view tree, the last request, times, a signature and the MTGuard environment flags to a
 * map, then encrypts its JSON into "_token". reset disables recording, empties the touch, input
 * and pointer stores, zeroes startTime and drops the singleton.
 */
package com.meituan.android.yoda.model.behavior.collection;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.android.yoda.model.behavior.BriefRequest;
import com.meituan.android.yoda.model.behavior.entry.InputEntry;
import com.meituan.android.yoda.model.behavior.entry.PointerEntry;
import com.meituan.android.yoda.model.behavior.entry.SensorEntry;
import com.meituan.android.yoda.model.behavior.entry.TouchEntry;
import com.meituan.android.yoda.model.behavior.tool.ActivityLifecycleUtils;
import com.meituan.android.yoda.model.behavior.tool.CipherUtils;
import com.meituan.android.yoda.util.WindowUtils;
import com.meituan.android.yoda.util.YodaUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public final class BehaviorCollector {

    /**
     * Checked by each add method. appendToken turns it off while it builds the token and back on
     * afterwards, and reset turns it off.
     */
    public volatile boolean enabled = true;
    /**
     * Epoch millis of the first markStart call; 0 means recording has not started.
     */
    public long startTime = 0;

    /**
     * Each capacity caps how many recent entries a store keeps, and older ones are evicted and
     * recycled. The inputs store is combinable, so an entry with an input type already held is
     * merged into that entry instead of being added.
     */
    public final Storage<TouchEntry> touches = new Storage<>(15);
    public final Storage<InputEntry> inputs = new Storage<>(15, true);
    public final Storage<PointerEntry> pointers = new Storage<>(60);
    public final Storage<SensorEntry> sensors = new Storage<>(60);

    public static volatile BehaviorCollector instance = null;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to threads
     * that pass the unlocked first check.
     */
    public static BehaviorCollector getInstance() {
        if (instance == null) {//NOSONAR
            synchronized (BehaviorCollector.class) {
                if (instance == null) {
                    instance = new BehaviorCollector();
                }
            }
        }
        return instance;
    }

    /**
     * With startTime still 0 this returns the raw current epoch millis, so entries recorded before
     * markStart carry absolute times.
     */
    public final long elapsedTime() {
        return System.currentTimeMillis() - startTime;
    }

    public final void markStart() {
        // 只记录第一次的值
        if (startTime <= 0) {
            startTime = System.currentTimeMillis();
        }
    }

    public final void addPointers(List<MotionEvent> events) {
        if (!enabled) {
            return;
        }
        // Each event is stamped with the elapsed time at the moment it is stored, not with the
        // event's own time.
        for (MotionEvent event : events) {
            pointers.add(PointerEntry.obtain(event.getRawX(), event.getRawY(), event.getPointerCount(), elapsedTime()));
        }
    }

    public final void addInput(CharSequence text, int inputType) {
        if (!enabled) {
            return;
        }
        inputs.add(InputEntry.obtain(text, inputType, elapsedTime()));
    }

    public final void addTouch(final View view, final MotionEvent event) {
        if (!enabled) {
            return;
        }
        // A null view is recorded with the target "Empty Zone". Touch entries carry no timestamp.
        touches.add(
                TouchEntry.obtain(event.getRawX(), event.getRawY(), view == null ? "Empty Zone" : view.getClass().getName(),
                        WindowUtils.getViewId(view)));
    }

    public final void addSensor(float x, float y, float z) {
        if (!enabled) {
            return;
        }
        sensors.add(SensorEntry.obtain(x, y, z, elapsedTime()));
    }

    /**
     * Clearing the stores recycles their entries into the entry pools. Dropping instance makes the
     * next getInstance build a new collector, which starts enabled, while this object stays
     * disabled for anyone still holding it.
     */
    public final void reset() {
        enabled = false;
        touches.clear();
        inputs.clear();
        pointers.clear();
        startTime = 0L;
        instance = null;
    }

    /**
     * Builds the token at most once: if params already holds "_token", nothing is collected or
     * drained.
     */
    public final void appendToken(HashMap<String, String> params) {
        if (params.containsKey("_token")) {
            return;
        }
        // Keeps the add methods from storing entries while the stores are drained below.
        enabled = false;
        HashMap<String, Object> map = new HashMap<>(16);
        map.put("sT", elapsedTime());
        final Activity liveActivity = ActivityLifecycleUtils.getTopActivity();
        // A destroyed top activity is treated as absent, so "bI" gets "[]" instead of a view tree.
        final Activity activeActivity = WindowUtils.isActivityDestroyed(liveActivity) ? null : liveActivity;
        // 最近一次显示Activity层级
        map.put("bI", activeActivity == null ? "[]" : YodaUtils.getViewTree(activeActivity).toString());
        // 最近一次处理的请求
        map.put("brR",
                ActivityLifecycleUtils.getPreviousRequest() == null
                        ? "[]" : BriefRequest.describe(ActivityLifecycleUtils.getPreviousRequest()));
        // touch事件记录
        map.put("aT", Arrays.toString(touches.drain()));
        // input事件记录
        map.put("kT", Arrays.toString(inputs.drain()));
        // mtp事件记录
        map.put("tT", Arrays.toString(pointers.drain()));
        // gyroscope事件记录
        map.put("gT", Arrays.toString(sensors.drain()));
        // 客户端时间
        map.put("cts", System.currentTimeMillis());
        // 参数签名
        map.put("sign", CipherUtils.sign(params));
        // The flags are put only after every MTGuard call has returned, so if any call throws,
        // none of them are added and the token is still built from what the map already holds.
        try {
            final String report = MTGuard.getEnvCheckDyn();
            boolean isEmu = MTGuard.isEmu();
            boolean isRoot = MTGuard.isRoot();
            boolean malware = MTGuard.hasMalware();
            boolean isDarkSystem = MTGuard.isDarkSystem();
            boolean isVirtualLocation = MTGuard.isVirtualLocation();
            boolean isRemoteCall = MTGuard.isRemoteCall();
            boolean isSigCheckOK = MTGuard.isSigCheckOK();
            boolean inSandBox = MTGuard.inSandBox();
            boolean isHook = MTGuard.isHook();
            boolean isDebug = MTGuard.isDebug();
            boolean isProxy = MTGuard.isProxy();
            boolean isCameraHack = MTGuard.isCameraHack();
            map.put("isEmu", isEmu);
            map.put("isRoot", isRoot);
            map.put("hasMalware", malware);
            map.put("isDarkSystem", isDarkSystem);
            map.put("isVirtualLocation", isVirtualLocation);
            map.put("isRemoteCall", isRemoteCall);
            map.put("isSigCheckOK", isSigCheckOK);
            map.put("inSandBox", inSandBox);
            map.put("isHook", isHook);
            map.put("isDebug", isDebug);
            map.put("isProxy", isProxy);
            map.put("isCameraHack", isCameraHack);
            map.put("evD", report);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Recording resumes before encryption, so events that arrive from here on go into the next
        // token.
        enabled = true;
        // The sign was computed before "_token" was added, so it covers only the caller's own
        // parameters.
        params.put("_token", CipherUtils.encrypt(new JSONObject(map).toString()));
    }
}
