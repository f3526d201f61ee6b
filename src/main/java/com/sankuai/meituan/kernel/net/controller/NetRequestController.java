/*
 * Central request controller. It keeps a strategy flag word built from page, pending-tag,
 * navigation and network-quality state, and passes changes to StrategyRegistry. It also tags
 * outgoing requests and responses with priority and control-state data. init wires up the
 * strategies, a delayed report task and optional hooks behind NetTunnelConfig switches.
 * onPageChanged and the monitor listener drive updateStrategy. handleRequest and handleResponse
 * run per request, and the string passed to them selects the short-link path (cronet or okhttp) or
 * the long-link path (shark).
 */
package com.sankuai.meituan.kernel.net.controller;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.nvnetwork.shark.monitor.NetMonitorStatus;
import com.dianping.nvnetwork.shark.monitor.NetStatusMonitor;
import com.meituan.android.risk.mapi.bean.PriorityHolder;
import com.meituan.cronet.report.ReportTask;
import com.meituan.passport.standard.PassportUtils;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.battery.thermal.ThermalManager;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.common.net.request.NetControllerCenterService;
import com.sankuai.meituan.common.net.request.NetRequest2;
import com.sankuai.meituan.common.net.request.RequestPriority;
import com.sankuai.meituan.kernel.net.controller.impl.ActivityStartInstrumentation;
import com.sankuai.meituan.kernel.net.controller.impl.TrafficStatsCollector;
import com.sankuai.meituan.kernel.net.controller.strategy.ConcurrencyPriorityURLManager;
import com.sankuai.meituan.kernel.net.controller.strategy.NetControlRecorder;
import com.sankuai.meituan.kernel.net.controller.strategy.StrategyRegistry;
import com.sankuai.meituan.kernel.net.tunnel.NetTunnelConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class NetRequestController {

    public static volatile NetRequestController instance;

    /**
     * Gates navigation-driven updates: updateStrategy gives up on a URL update while this is
     * false, and enable() turns it back on.
     */
    public volatile boolean enabled = true;

    /**
     * Only its emptiness is read: a non-empty list adds flag 2 in updateStrategy.
     */
    public final ArrayList pendingTags = new ArrayList();

    /**
     * Flag word last dispatched to StrategyRegistry; updateStrategy compares each freshly built
     * word against it.
     */
    public int strategyState = 0;

    public Application application;

    /**
     * Page marker; a non-empty value adds flag 1. init sets it to "launch", and it is cleared to
     * "" by resetPageAndShutdown or when handleRequest sees an untracked activity.
     */
    public String currentPage = "";

    private final HashMap pendingRequests = new HashMap();

    /**
     * Hash codes of host+path keys already seen on the current page, used to mark the first shark
     * request per endpoint. It is cleared on every page change and when it reaches 4000 entries.
     */
    public final ConcurrentHashMap requestedPages = new ConcurrentHashMap(1000);

    /**
     * Epoch milliseconds of the last onPageChanged, or of construction if there has been no page
     * change yet; timeFromPageOpen is measured from it.
     */
    public volatile long pageOpenTime = System.currentTimeMillis();

    public NetRequestController() {
    }

    // 延迟任务：清除当前页面标记并关闭调度线程
    public static void resetPageAndShutdown(NetRequestController controller, ScheduledExecutorService executor) {
        // Locking on the controller keeps this reset from interleaving with the synchronized
        // sections of updateStrategy.
        synchronized (controller) {
            controller.setCurrentPage("");
        }
        executor.shutdown();
    }

    public static NetRequestController getInstance() {

        if (instance == null) {

            synchronized (NetRequestController.class) {

                if (instance == null) instance = new NetRequestController();

            }
        }

        return instance;
    }

    public final void init(Application application) {
        this.application = application;
        StrategyRegistry.getInstance().initStrategies(application);
        setCurrentPage("launch");
        // The check interval is in seconds and falls back to 6 when the config gives zero or less.
        // ReportTask is scheduled once after that delay on a dedicated single-thread executor,
        // which is passed to the task itself.
        int interval = NetTunnelConfig.getStrategyLvcDeviceConfig().durationCheckNetStatus;
        if (interval <= 0) {
            interval = 6;
        }
        ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("net-controller");
        Runnable task = new ReportTask(this, executor, 3);
        executor.schedule(task, interval, TimeUnit.SECONDS);

        if (NetTunnelConfig.isRequestFirstLabelLongLink() || NetTunnelConfig.isPageStrategyLvcEnabled()) {
            ArbiterHook.addMTInstrumentation(new ActivityStartInstrumentation());
        }

        // The monitor listener, and so the refresh of flag 8 on network quality changes, exists
        // only when short-link is enabled, the same switch updateStrategy checks before reading
        // the network status.
        if (NetTunnelConfig.isShortLinkEnabled()) {
            NetStatusMonitor.getInstance().addMonitorListener(new NetMonitorListener(this));
        }

        if (NetTunnelConfig.isFfpTrafficReportEnabled()) {
            TrafficStatsCollector.getInstance().initCategories(application);
        }

        if (NetTunnelConfig.isThermalEnabled()) {
            ThermalManager.shouldRestrict();
        }

    }

    /**
     * Resets first-request tracking for the new page first. The strategy update is then skipped
     * when page strategy is off, or when the business color interval is on and the controller is
     * disabled.
     */
    public final void onPageChanged(Uri uri) {

        pageOpenTime = System.currentTimeMillis();

        requestedPages.clear();

        if (NetTunnelConfig.isPageStrategyLvcEnabled()) {
            if (!NetTunnelConfig.isBusinessColorIntervalEnabled() || enabled) {
                updateStrategy(uri);
            }
        }

    }

    /**
     * Rebuilds the flag word from scratch on each call: 1 when a page is set, 2 when tags are
     * pending, 32 and 512 for a navigation, 8 for a bad network. Example: page "launch", no tags,
     * no URL and a BAD network combine 1 and 8. If strategyState already equals that word, nothing
     * is dispatched.
     */
    public final void updateStrategy(Uri url) {

        boolean jumped;

        int flag;

        synchronized (this) {

            flag = 0;

            if (currentPage != null && !currentPage.isEmpty()) {
                flag = PassportUtils.combineFlags(flag, 1);
            }

            Collection tags = pendingTags;

            if (!tags.isEmpty()) {
                flag = PassportUtils.combineFlags(flag, 2);
            }

            // 页面跳转
            if (url != null) {

                jumped = true;

                flag = PassportUtils.combineFlags(flag, 32);
                flag = PassportUtils.combineFlags(flag, 512);

                // A navigation while disabled drops the whole update, including the network check
                // and the dispatch, and leaves strategyState unchanged.
                if (!enabled) {
                    return;
                }

            } else {
                jumped = false;
            }

        }

        // 网络状态
        if (NetTunnelConfig.isShortLinkEnabled()) {
            NetMonitorStatus netStatus = NetControlRecorder.getNetStatus();
            if (netStatus == NetMonitorStatus.BAD) {
                flag = PassportUtils.combineFlags(flag, 8);
            }
        }

        synchronized (this) {

            // A navigation always dispatches, even with an unchanged flag word, so the registry
            // receives a PageState for every page. Other updates dispatch only on a change and
            // pass a null page state.
            if (strategyState != flag || jumped) {

                if (jumped) {
                    StrategyRegistry registry = StrategyRegistry.getInstance();
                    StrategyRegistry.PageState pageState = new StrategyRegistry.PageState(url);
                    registry.dispatchFlags(strategyState, flag, pageState);
                } else {
                    StrategyRegistry.getInstance().dispatchFlags(strategyState, flag, null);
                }

                strategyState = flag;
            }

        }


    }

    /**
     * page must not be null, because equals is called on it. Repeating the same page does nothing;
     * a real change reruns updateStrategy so flag 1 tracks whether the page is empty.
     */
    public final void setCurrentPage(String page) {

        if (page.equals(currentPage))
            return;
        currentPage = page;
        updateStrategy(null);
    }


    /**
     * Acts only on service names containing "shark"; empty and other names return at once.
     */
    public final void handleResponse(NetRequest2 request, String serviceName) {

        if (TextUtils.isEmpty(serviceName))
            return;

        if (serviceName.contains("shark")) {

            if (request != null && NetTunnelConfig.isReportControlWithRequest()) {

                Map extras = request.getExtras();
                if (extras != null) {

                    Boolean rspInControl = ConcurrencyPriorityURLManager.getInstance(application).isControlActive();

                    extras.put("rspInControl", rspInControl);
                    extras.put("rspEnterControlTimeStamp", ControlStateTracker.getInstance(application).getStartTime());
                    extras.put("rspLeaveControlTimeStamp", ControlStateTracker.getInstance(application).getLastTimestamp());
                }
            }

            // The concurrency manager is told a request finished only when strategies exist. This
            // matches handleRequest, which returns before resolving a priority when there are
            // none.
            boolean noStrategies = StrategyRegistry.getInstance().hasNoStrategies();

            if (!noStrategies) {

                ConcurrencyPriorityURLManager.getInstance(application).notifyRequestFinished(request);

            }
        }


    }

    /**
     * Returns a PriorityHolder on the short-link or shark path. It returns null for a null
     * request, an empty url, any other url, or a shark request when no strategies are registered.
     * The url argument only selects the path; the host and page key come from the request's own
     * URI and URL.
     */
    public final PriorityHolder handleRequest(NetRequest2 request, String url) {

        if (request == null)
            return null;

        if (TextUtils.isEmpty(url))
            return null;

        // 短链
        if (NetTunnelConfig.isShortLinkEnabled() && (url.contains("cronet") || url.contains("okhttp"))) {

            // cat stays empty unless the host appears in the queue-type map; an absent host leaves
            // it null. Any exception during the lookup is swallowed and keeps whatever cat held at
            // that point.
            String cat = "";

            try {

                NetTunnelConfig.ConcurrencyConfig config = NetTunnelConfig.getConcurrencyConfig();
                Map<String, String> queueType;

                // 按host查找服务队列类型
                if (config != null && (queueType = config.queueTypeMap) != null && !queueType.isEmpty()) {
                    Uri uri = request.getUri();
                    if (uri != null) {
                        String host = uri.getHost();
                        if (!TextUtils.isEmpty(host)) {
                            cat = queueType.get(host);
                        }
                    }
                }

            } catch (Throwable ignore) {
            }

            // Priority defaults to Medium and drops to Low when a backup URL entry matches a scene
            // listed for this queue type. Any whitelisted "bundle=" entry restores Medium.
            // Example: with scenes ["feed"] and entries ["feed", "bundle=x"], the result is Medium
            // if x is whitelisted and Low if it is not.
            RequestPriority type = RequestPriority.Medium;

            List<String> list = request.getBackupUrls();

            if (list != null && !list.isEmpty()) {

                NetTunnelConfig.ConcurrencyConfig config = NetTunnelConfig.getConcurrencyConfig();

                if (config != null) {

                    String bid = null;
                    Map<String, List<String>> pathMapList = config.limitColorList;
                    List<String> scenes;

                    // 路径标签集合
                    if (pathMapList != null && !pathMapList.isEmpty()) {
                        scenes = pathMapList.get(cat);
                    } else {
                        scenes = null;
                    }

                    if (scenes != null && !scenes.isEmpty()) {

                        List<String> bundles = config.bundleWhiteList;

                        for (String v : list) {

                            if (TextUtils.isEmpty(v))
                                continue;

                            // 命中路径标签
                            if (scenes.contains(v)) {
                                type = RequestPriority.Low;
                            }

                            if (v.startsWith("bundle=")) {

                                // 7 is the length of "bundle=", so "bundle=abc" yields "abc".
                                String bundle = v.substring(7);

                                // 校验命中 bundleId
                                if (bundles != null && bundles.contains(bundle)) {
                                    bid = bundle;
                                }

                            }
                        }

                        // 权重降级保护机制
                        if (!TextUtils.isEmpty(bid)) {
                            type = RequestPriority.Medium;
                        }

                    }
                }
            }

            PriorityHolder holder = new PriorityHolder(type);
            holder.name = cat;
            return holder;
        }

        if (url.contains("shark")) {

            // 长链首标
            if (NetTunnelConfig.isRequestFirstLabelLongLink()) {

                Map<String, Object> extras = request.getExtras();

                if (extras != null) {

                    long duration = System.currentTimeMillis() - pageOpenTime;

                    extras.put("timeFromPageOpen", duration);

                    boolean pfp = false;

                    if (!TextUtils.isEmpty(request.getUrl())) {
                        String serverUrl = request.getUrl();
                        try {
                            // 页面首标
                            Uri uri = Uri.parse(serverUrl);
                            if (uri != null) {
                                String serverName = uri.getHost();
                                String path = uri.getPath();
                                if (!TextUtils.isEmpty(serverName)) {
                                    // 组合标记 Key
                                    String pageUrl = serverName + (TextUtils.isEmpty(path) ? "/" : path);
                                    // 判断缓存池是否藏有首标
                                    int hashCode = pageUrl.hashCode();
                                    // Only hash codes are stored, so two keys with equal hashes
                                    // count as one endpoint. Reaching 4000 entries empties the set
                                    // before the insert, so earlier endpoints can be marked first
                                    // again.
                                    if (!requestedPages.containsKey(hashCode)) {
                                        if (requestedPages.size() >= 4000) {
                                            requestedPages.clear();
                                        }
                                        // putIfAbsent settles a race between threads that both
                                        // passed the containsKey check: only the thread whose
                                        // insert succeeds marks its request as the page's first.
                                        pfp = requestedPages.putIfAbsent(hashCode, true) == null;
                                    }
                                }
                            }
                        } catch (Throwable ignore) {
                        }
                    }

                    extras.put("isPageFirstRequest", pfp);

                    // 添加自定义请求头
                    Map custom = NetControllerCenterService.getInstance().getCustomHeaders();

                    if (custom != null && !custom.isEmpty()) {
                        extras.putAll(custom);
                    }

                }
            }

            if (NetTunnelConfig.isReportControlWithRequest()) {

                Map info = request.getExtras();
                if (info != null) {

                    Boolean inControl = ConcurrencyPriorityURLManager.getInstance(NetRequestController.this.application).isControlActive();

                    info.put("reqInControl", inControl);
                    info.put("reqEnterControlTimeStamp", ControlStateTracker.getInstance(NetRequestController.this.application).getStartTime());
                    info.put("enterPageControlTimes", ControlStateTracker.getInstance(NetRequestController.this.application).getRequestCount());


                }
            }

            // Without strategies, shark requests still receive the extras above but get no
            // priority holder.
            if (StrategyRegistry.getInstance().hasNoStrategies()) {
                return null;
            }

            // A set page marker is cleared when the known current activity is not a tracked page;
            // setCurrentPage then reruns updateStrategy, which drops flag 1.
            if (!TextUtils.isEmpty(currentPage)) {

                String pageName = PageActivityWatcher.getCurrentActivityName();

                if (!TextUtils.isEmpty(pageName) && !PageActivityWatcher.isTrackedPage(pageName)) {
                    synchronized (this) {
                        setCurrentPage("");
                    }
                }

            }

            updateStrategy(null);

            // 长链
            RequestPriority priority = ConcurrencyPriorityURLManager.getInstance(application).resolvePriority(request);

            return new PriorityHolder(priority);

        }

        return null;
    }

    public final void enable() {
        enabled = true;
    }

}
