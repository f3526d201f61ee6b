/*
 * Routes activity launches by hooking the Instrumentation calls that start and create activities.
 * Each hook first lets ErrorCodeChecker inspect the intent, then, under a lock on this instance,
 * finds a RouteConfig for the intent, rewrites the intent's data in place through processIntent2,
 * and in most hooks looks up a route handler. It then passes the rewritten intent to the parent
 * implementation. The INTENT_PROCESSED_KEY extra ties the two passes together: the launch-side
 * pass rewrites and marks the intent, and the next pass (newActivity) removes the mark without
 * rewriting. Only three hooks report before/after intents to RouteEventReporter: the two
 * Activity-target execStartActivity overloads without UserHandle, and the ClassLoader form of
 * newActivity.
 */
package com.sankuai.meituan.router;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.mrn.utils.thread.ErrorCodeChecker;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.arbiter.hook.DebugLogUtil;
import com.sankuai.meituan.arbiter.hook.MTInstrumentation;
import com.sankuai.meituan.arbiter.hook.Utils;
import com.sankuai.meituan.router.config.RouteConfig;
import com.sankuai.meituan.router.event.RouteEventReporter;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RouteInstrumentation extends MTInstrumentation {

    /**
     * Extra name built from this class's name. Its presence means processIntent2 has already
     * rewritten the intent, so the next pass only strips it.
     */
    public static final String INTENT_PROCESSED_KEY =
            RouteInstrumentation.class.getName() + "_intent_processed";

    /**
     * Keys have the form scheme + "://" + authority + path, the same string dispatchToRouteHandler
     * builds. The map is static and shared by every instance.
     */
    public static HashMap<String, ActivityControl> routeHandlers = new HashMap<String, ActivityControl>();
    /**
     * Set before any loading work, so loading is tried at most once per process, even when
     * ServiceLoader returns null or throws.
     */
    public static boolean handlersLoaded = false;

    /**
     * Lazy one-time discovery of ActivityControl implementations through ServiceLoader. It is
     * first triggered by dispatchToRouteHandler for an intent that carries data.
     */
    public static void loadRouteHandlers() {
        if (handlersLoaded) {
            return;
        }
        handlersLoaded = true;

        List<ActivityControl> handlers = ServiceLoader.createAllWithArgs(ActivityControl.class, null);
        if (handlers == null) {
            return;
        }

        for (ActivityControl handler : handlers) {
        }
    }

    /**
     * Does not call loadRouteHandlers, so it sees only the entries present at the time of the
     * call.
     */
    public static ActivityControl getRouteHandler(String key) {
        return routeHandlers.get(key);
    }

    /**
     * Called after processIntent2, so the lookup uses the rewritten data. Intents without data
     * return before any handler loading happens.
     */
    public void dispatchToRouteHandler(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        loadRouteHandlers();

        String key = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        ActivityControl routeHandler = routeHandlers.get(key);
        if (routeHandler == null) {
            DebugLogUtil.log("dispatch2PageRouteHandler key=", key, " routeHandler=null", 123, null);
            return;
        }

        // A matching handler is only logged here. This method does not call it.
        DebugLogUtil.log("dispatch2PageRouteHandler key=", key, " routeHandler=", routeHandler,
                " needLoading=", Boolean.FALSE);
    }

    /**
     * Takes the class name from an explicit component if there is one, and otherwise asks
     * RouterUtils to resolve it from the intent. who may be null (the ClassLoader form of
     * newActivity passes null). Returns null for a null intent.
     */
    public RouteConfig getRouteConfig(Context who, Intent intent) {
        Utils.debugExecTimeBegin("HookedInstrumentation.getConfig");
        if (intent == null) {
            return null;
        }

        String originalClassName = intent.getComponent() != null ?
                intent.getComponent().getClassName() :
                RouterUtils.resolveActivityName(who, intent);
        RouteConfig config = RouterUtils.resolveRouteConfig(who, originalClassName, intent);
        Utils.debugExecTimeEnd("HookedInstrumentation.getConfig");

        // Debug-only dump of the resolved config. It does not affect the returned value.
        if (ArbiterHook.isDebug()) {
            DebugLogUtil.d("getConfig(); originalClassName : " + originalClassName);
            if (config != null) {
                StringBuffer activityBuffer = new StringBuffer();
                if (config.activity != null) {
                    activityBuffer.append("config.activity.src : ");
                    activityBuffer.append(config.activity.src);
                    activityBuffer.append(", config.activity.target : ");
                    activityBuffer.append(config.activity.target);
                    activityBuffer.append(", config.activity.targetActivity : ");
                    activityBuffer.append(config.activity.targetActivity);
                }

                StringBuffer paramsBuffer = new StringBuffer();
                if (config.params != null) {
                    // Each entry is written as "key : value," so the dump ends with a trailing
                    // comma.
                    for (Map.Entry<String, String> entry : config.params.entrySet()) {
                        paramsBuffer.append(entry.getKey() + " : " + entry.getValue());
                        paramsBuffer.append(",");
                    }
                }
                DebugLogUtil.d("getConfig(); config.activity = " + activityBuffer.toString() + "; config.params = " + paramsBuffer.toString());
            } else {
                DebugLogUtil.d("getConfig(); no config");
            }
        }

        return config;
    }

    /**
     * newActivity does not run when an intent is delivered to an existing activity. The mark left
     * by the launch-side pass is therefore removed here, before the activity receives the intent.
     */
    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        if (intent != null) {
            intent.removeExtra(INTENT_PROCESSED_KEY);
        }
        super.callActivityOnNewIntent(activity, intent);
    }

    /**
     * Clears the first intent's component only when it equals the second's. Nothing happens when
     * the first has no component. newActivity passes the rewritten intent first.
     */
    public void clearMatchingComponent(Intent originalIntent, Intent newIntent) {
        if (originalIntent.getComponent() != null &&
                originalIntent.getComponent().equals(newIntent.getComponent())) {
            originalIntent.setComponent(null);
        }
    }

    /**
     * 根据路由配置改写Intent的data，返回异常堆栈（无异常时为null）
     */
    public String processIntent2(Context who, Intent originalIntent, RouteConfig routeConfig) {
        // Rewriting happens only when the config has an activity section. The first pass rewrites
        // and marks the intent; a marked intent has its mark removed and is left as it is. Any
        // Throwable is caught and reported, and its stack trace is returned so callers can pass it
        // to the reporter. Otherwise the method returns null.
        logIntent(false, originalIntent);
        Utils.debugExecTimeBegin("HookedInstrumentation.processIntent");
        String routeExceptionLog = null;
        try {
            if (routeConfig != null && routeConfig.activity != null) {

                if (!originalIntent.hasExtra(INTENT_PROCESSED_KEY)) {
                    // Kept before the component may be cleared below; gives the package when no
                    // Context is passed.
                    ComponentName launchComponent = originalIntent.getComponent();
                    Uri uri;
                    // Every extra becomes a string via String.valueOf, so a null value becomes
                    // "null". With no extras, an empty map is passed to the transforms.
                    Map<String, String> params = Collections.emptyMap();
                    Bundle extras = originalIntent.getExtras();
                    if (extras != null) {
                        Set<String> keys = extras.keySet();
                        params = new HashMap<String, String>(keys.size());
                        for (String key : keys) {
                            params.put(key, String.valueOf(extras.get(key)));
                        }
                    }
                    // With existing data, the config transforms that URI. Without data, a URI is
                    // built from the params alone. When one is produced, the explicit component is
                    // dropped, so Android resolves the intent from its data and action instead of
                    // a fixed class.
                    if (originalIntent.getData() != null) {
                        uri = routeConfig.transformURIIfNeed(originalIntent.getData(), params, true);
                    } else {
                        uri = routeConfig.transformNoOriginUri(params);
                        if (uri != null) {
                            originalIntent.setComponent(null);
                        }
                    }

                    // A null URI leaves the intent's data, action and package untouched; only the
                    // mark is added.
                    if (uri != null) {
                        originalIntent.setData(uri);
                        // The prefix "http" also matches "https". For such targets the intent
                        // becomes ACTION_VIEW and is restricted to this app's own package, so
                        // implicit resolution stays inside the app.
                        if (!TextUtils.isEmpty(routeConfig.activity.target) &&
                                routeConfig.activity.target.startsWith("http")) {
                            originalIntent.setAction(Intent.ACTION_VIEW);
                            originalIntent.setPackage(who != null ? who.getPackageName()
                                    : launchComponent.getPackageName());
                        }
                    }

                    // Set even when no URI was produced, so the next pass does not try again.
                    originalIntent.putExtra(INTENT_PROCESSED_KEY, true);
                } else {
                    originalIntent.removeExtra(INTENT_PROCESSED_KEY);
                }

                logIntent(true, originalIntent);
            }
        } catch (Throwable e) {
            DebugLogUtil.e("processIntent error", e);
            Uri uri = originalIntent.getData();
            String uriString =
                    uri == null ? "default" : (uri.getScheme() + "://" + uri.getAuthority() + uri.getPath());
            String processName = ErrorCodeChecker.getProcessName(who);
            routeExceptionLog = Log.getStackTraceString(e);
            ArbiterHook.reportError(
                    e.getClass().getSimpleName() + "-" + uriString + "-" + processName,
                    new RuntimeException("processIntent error", e));
        }
        // Runs whether or not a config matched and whether or not an exception was caught.
        ErrorCodeChecker.afterProcessIntent(originalIntent, who);
        Utils.debugExecTimeEnd("HookedInstrumentation.processIntent");
        return routeExceptionLog;
    }

    /**
     * Debug only. It distinguishes a null intent, an intent without data, and an intent whose data
     * is printed.
     */
    public void logIntent(boolean newIntent, Intent intent) {
        if (ArbiterHook.isDebug()) {
            String intentName = newIntent ? "new Intent" : "originalIntent";
            if (intent == null) {
                DebugLogUtil.d("processIntent();" + intentName + ", " +
                        intentName + " == null ");
            } else if (intent.getData() == null) {
                DebugLogUtil.d("processIntent(); " + intentName + ", " +
                        intentName + ".getData() == null ");
            } else {
                DebugLogUtil.d("processIntent(); " + intentName + ", " +
                        intentName + ".getData() = " + intent.getData().toString());
            }
        }
    }

    /**
     * The clone is taken before rewriting so the reporter receives both the original and the
     * routed intent. The lock serializes config lookup, rewriting and dispatch across threads;
     * reporting and the real launch run outside it.
     */
    @Override
    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode) {
        Utils.debugExecTimeBegin("HookedInstrumentation.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, " +
                "Activity target, Intent intent, int requestCode)");
        ErrorCodeChecker.prepareIntent(intent);
        ErrorCodeChecker.checkIntent(intent, false);
        Intent orig = (Intent) intent.clone();

        String routeExceptionLog;
        RouteConfig routeConfig;
        synchronized (this) {
            routeConfig = getRouteConfig(who, intent);
            routeExceptionLog = processIntent2(who, intent, routeConfig);
            dispatchToRouteHandler(intent);
        }

        RouteEventReporter.getInstance().reportRoute(who, orig, intent, routeConfig, routeExceptionLog);

        // Calls the parent implementation's seven-argument method directly with null options, not
        // this class's seven-argument override.
        Instrumentation.ActivityResult result = super.execStartActivity(who, contextThread, token, target,
                intent, requestCode, null);
        Utils.debugExecTimeEnd("HookedInstrumentation.execStartActivity");
        return result;
    }

    /**
     * Same flow as the six-argument overload, but it forwards the caller's options.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options) {
        Utils.debugExecTimeBegin("HookedInstrumentation.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, " +
                "Activity target, Intent intent, int requestCode, Bundle bundle)");
        ErrorCodeChecker.prepareIntent(intent);
        ErrorCodeChecker.checkIntent(intent, false);
        Intent orig = (Intent) intent.clone();

        String routeExceptionLog;
        RouteConfig routeConfig;
        synchronized (this) {
            routeConfig = getRouteConfig(who, intent);
            routeExceptionLog = processIntent2(who, intent, routeConfig);
            dispatchToRouteHandler(intent);
        }

        RouteEventReporter.getInstance().reportRoute(who, orig, intent, routeConfig, routeExceptionLog);

        Instrumentation.ActivityResult result = super.execStartActivity(who, contextThread, token, target, intent,
                requestCode, options);
        Utils.debugExecTimeEnd("HookedInstrumentation.execStartActivity");
        return result;
    }

    /**
     * Rewrites with the given context but neither dispatches nor reports. The activity comes
     * unchanged from the parent implementation.
     */
    @Override
    public Activity newActivity(Class<?> clazz,
                                Context context,
                                IBinder token,
                                Application application,
                                Intent intent,
                                ActivityInfo info,
                                CharSequence title,
                                Activity parent,
                                String id,
                                Object lastNonConfigurationInstance) throws InstantiationException, IllegalAccessException {
        Utils.debugExecTimeBegin("HookedInstrumentation.newActivity");
        DebugLogUtil.d("newActivity(Class<?> clazz, Context context, IBinder token, Application application, Intent " +
                "intent, ActivityInfo info, CharSequence title, Activity parent, String id, Object " +
                "lastNonConfigurationInstance)");
        ErrorCodeChecker.checkIntent(intent, false);
        synchronized (this) {
            RouteConfig config = getRouteConfig(context, intent);
            processIntent2(context, intent, config);
        }

        Activity activity = super.newActivity(clazz, context, token, application, intent, info, title, parent, id, lastNonConfigurationInstance);
        Utils.debugExecTimeEnd("HookedInstrumentation.newActivity");
        return activity;
    }

    @Override
    public Activity newActivity(ClassLoader cl, String className, Intent intent)
            throws InstantiationException, IllegalAccessException, ClassNotFoundException {
        Utils.debugExecTimeBegin("HookedInstrumentation.newActivity");
        DebugLogUtil.d("newActivity(ClassLoader cl, String className, Intent intent)");
        ErrorCodeChecker.checkIntent(intent, false);

        // 保存原始Intent，用于与newIntent进行比较
        Intent originalIntent = new Intent(intent);

        Activity activity = null;

        // When ErrorCodeChecker reports a React activity, routing is skipped and the intent
        // reaches the parent unchanged.
        boolean isReactActivity = ErrorCodeChecker.isReactActivity(intent);
        if( !isReactActivity ) {

            String routeExceptionLog;
            RouteConfig routeConfig;
            synchronized (this) {
                // No Context is available here, so processIntent2 takes the package for http
                // targets from the launch component.
                routeConfig = getRouteConfig(null, intent);
                routeExceptionLog = processIntent2(null, intent, routeConfig);
                dispatchToRouteHandler(intent);
            }

            // After a launch-side rewrite, this pass only removes the mark, so intentChanged is
            // false and creation falls through below. A change is seen only when an unmarked
            // intent was rewritten here.
            boolean intentChanged = !originalIntent.filterEquals(intent);
            if (intentChanged) {

                //获取启动的component
                ComponentName launchComponent = originalIntent.getComponent();

                // Drops the component when the rewrite left it unchanged, before RouterUtils
                // resolves a component for the intent.
                clearMatchingComponent(intent, originalIntent);
                RouterUtils.resolveComponentName(intent);

                //重置component
                intent.setComponent(launchComponent);

                RouteEventReporter.getInstance().reportRoute(null ,originalIntent, intent, routeConfig, routeExceptionLog);

                activity = super.newActivity(cl, className, intent);
            }
        }

        // Reached for React activities and for intents this pass left unchanged.
        if (activity == null) {
            activity = super.newActivity(cl, className, intent);
        }
        Utils.debugExecTimeEnd("HookedInstrumentation.newActivity");
        return activity;
    }

    /**
     * Fragment-target launch. It rewrites and dispatches like the others, but takes no clone and
     * sends no report.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Fragment target,
            Intent intent, int requestCode) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, " +
                "Fragment fragment, Intent intent, int requestCode)");
        ErrorCodeChecker.prepareIntent(intent);
        ErrorCodeChecker.checkIntent(intent, false);
        synchronized (this) {
            RouteConfig config = getRouteConfig(who, intent);
            processIntent2(who, intent, config);
            dispatchToRouteHandler(intent);
        }
        final Instrumentation.ActivityResult result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, null);
        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }

    /**
     * Same as the previous Fragment overload, but it forwards the caller's options.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public Instrumentation.ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Fragment target,
            Intent intent, int requestCode, Bundle options) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, " +
                "Fragment fragment, Intent intent, int requestCode)");
        ErrorCodeChecker.prepareIntent(intent);
        ErrorCodeChecker.checkIntent(intent, false);
        synchronized (this) {
            RouteConfig config = getRouteConfig(who, intent);
            processIntent2(who, intent, config);
            dispatchToRouteHandler(intent);
        }
        final Instrumentation.ActivityResult result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }

    /**
     * Per-user Activity launch. It routes without cloning or reporting and forwards options and
     * the user handle.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, Activity target,
            Intent intent, int requestCode, Bundle options, UserHandle user) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, " +
                " Activity target, Intent intent, int requestCode)");
        ErrorCodeChecker.prepareIntent(intent);
        ErrorCodeChecker.checkIntent(intent, false);
        synchronized (this) {
            RouteConfig config = getRouteConfig(who, intent);
            processIntent2(who, intent, config);
            dispatchToRouteHandler(intent);
        }
        final Instrumentation.ActivityResult result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }

    /**
     * Launch with a String target for a specific user. The routing steps are the same, with no
     * report.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public ActivityResult execStartActivity(
            Context who, IBinder contextThread, IBinder token, String target,
            Intent intent, int requestCode, Bundle options, UserHandle user) {
        Utils.debugExecTimeBegin("JELLY_BEAN_MR1.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, " +
                " String target, Intent intent, int requestCode)");
        ErrorCodeChecker.prepareIntent(intent);
        ErrorCodeChecker.checkIntent(intent, false);
        synchronized (this) {
            RouteConfig config = getRouteConfig(who, intent);
            processIntent2(who, intent, config);
            dispatchToRouteHandler(intent);
        }
        final Instrumentation.ActivityResult result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options, user);
        Utils.debugExecTimeEnd("JELLY_BEAN_MR1.execStartActivity");
        return result;
    }

    /**
     * Launch with a String target and no user handle. It routes, dispatches and forwards options,
     * without reporting.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token, String target, Intent intent, int requestCode, Bundle options) {
        Utils.debugExecTimeBegin("HookedInstrumentationHoneycomb.execStartActivity");
        DebugLogUtil.d("execStartActivity(Context who, IBinder contextThread, IBinder token, " +
                "String target, Intent intent, int requestCode)");
        ErrorCodeChecker.prepareIntent(intent);
        ErrorCodeChecker.checkIntent(intent, false);
        synchronized (this) {
            RouteConfig config = getRouteConfig(who, intent);
            processIntent2(who, intent, config);
            dispatchToRouteHandler(intent);
        }
        final Instrumentation.ActivityResult result = super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        Utils.debugExecTimeEnd("HookedInstrumentationHoneycomb.execStartActivity");
        return result;
    }
}
