package com.meituan.retail.android.router;

import android.app.Activity;
import android.net.Uri;

import com.meituan.retail.android.router.action.ActivityAction;
import com.meituan.retail.android.router.action.NoFoundAction;
import com.meituan.retail.android.router.action.RouteAction;
import com.meituan.retail.android.router.action.RouterAction;
import com.meituan.retail.android.router.chain.InterceptorChain;
import com.meituan.retail.android.router.intercepter.RouterInterceptor;
import com.meituan.retail.android.router.log.RouterLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The RouterMap router: the RouterMap tables add their routes here, and route() runs the global
 * and the route's own interceptors, then opens the target: an activity, a RouterAction or a
 * RouteAction named by class. A request that no route matches goes to NoFoundAction.
 */
public final class Router {
    private static final String TAG = "Router";
    public static final int CODE_OPENED = 200;
    public static final int CODE_OPEN_TARGET = 201;
    public static final int CODE_WAITING = 202;
    public static final int CODE_NOT_FOUND = 404;
    public static final int CODE_BAD_TARGET = 500;

    private static final List<RouteEntry> ROUTES = new ArrayList<>();
    private static final List<RouterInterceptor> INTERCEPTORS = new ArrayList<>();

    /**
     * The RouterMap tables, oldest first (each name starts with the time its table was made), so
     * that the newest table's route for a path wins. They are registered when the router is
     * first used.
     */
    private static final String[] TABLES = {
            "RouterMap15451098408381825989381", "RouterMap15451098503891547812262",
            "RouterMap1545109859242850136657", "RouterMap15451098737771846431909",
            "RouterMap15451098908881848085663", "RouterMap15459177420511303929916",
            "RouterMap15459177509901872845343", "RouterMap15459177604981730216716",
            "RouterMap15459177740041234140769", "RouterMap15459177916542050986909",
            "RouterMap1547110515925340116406", "RouterMap1547110527110993948579",
            "RouterMap15471105584921707190421", "RouterMap15471105774361330295111",
            "RouterMap15471106021241080773717", "RouterMap15483422729361475866055",
            "RouterMap1548342333072261459387", "RouterMap1560331513798364896558",
            "RouterMap15603315213891123511775", "RouterMap15603315329111198301834",
            "RouterMap15603315400382036072843", "RouterMap15603315905062142065331",
            "RouterMap15604082620391007852454", "RouterMap15604082798822131768028"};

    static {
        for (String table : TABLES) {
            try {
                Class<?> cls = Class.forName("com.meituan.retail.android.router." + table);
                cls.getMethod("register").invoke(cls.newInstance());
            } catch (Exception | LinkageError e) {
                RouterLog.log(e);
            }
        }
    }

    private Router() {
    }

    public static synchronized void addRoute(RouteEntry entry) {
        for (int i = 0; i < ROUTES.size(); i++) {
            if (ROUTES.get(i).sameKey(entry)) {
                ROUTES.set(i, entry);
                return;
            }
        }
        ROUTES.add(entry);
    }

    public static synchronized void addInterceptor(RouterInterceptor interceptor) {
        INTERCEPTORS.add(interceptor);
    }

    /** Whether a route of the tables takes the link. */
    public static boolean canRoute(Uri uri) {
        return find(uri) != null;
    }

    /** The route of the link's path; else one that takes every path of its scheme and host. */
    private static synchronized RouteEntry find(Uri uri) {
        RouteEntry any = null;
        for (RouteEntry entry : ROUTES) {
            if (entry.matches(uri)) {
                if (entry.hasPath()) {
                    return entry;
                }
                any = any == null ? entry : any;
            }
        }
        return any;
    }

    /**
     * Routes the request. The answer is the target's result, the code of the interceptor that
     * stopped it, or CODE_WAITING while an interceptor has still to answer.
     */
    public static RouterResult route(RouterRequest request) {
        final RouteEntry entry = find(request.getUri());
        if (entry == null) {
            RouterLog.log(TAG, "no route for " + request.getUri());
            new NoFoundAction().action(request);
            return RouterResult.newResult().setCode(CODE_NOT_FOUND);
        }
        final RouterResult[] answer = {RouterResult.newResult().setCode(CODE_WAITING)};
        List<RouterInterceptor> interceptors;
        synchronized (Router.class) {
            interceptors = new ArrayList<>(INTERCEPTORS);
        }
        interceptors.addAll(entry.getInterceptors());
        new InterceptorChain(request, interceptors, new InterceptorChain.Callback() {
            @Override
            public void onComplete(RouterRequest r) {
                answer[0] = open(entry, r);
            }

            @Override
            public void onFail(RouterRequest r, int code) {
                RouterLog.log(TAG, "route " + r.getUri() + " stopped: " + code);
                answer[0] = RouterResult.newResult().setCode(code);
            }
        }).proceed();
        return answer[0];
    }

    private static RouterResult open(RouteEntry entry, RouterRequest request) {
        Class<?> cls;
        Object target;
        try {
            cls = Class.forName(entry.getTarget());
            target = Activity.class.isAssignableFrom(cls) ? null : cls.newInstance();
        } catch (Exception | LinkageError e) {
            RouterLog.log(e);
            return RouterResult.newResult().setCode(CODE_BAD_TARGET);
        }
        RouterResult result;
        if (target == null) {
            result = new ActivityAction(cls).action(request);
        } else if (target instanceof RouterAction) {
            result = ((RouterAction) target).action(request);
        } else if (target instanceof RouteAction) {
            result = ((RouteAction) target).action((RouteRequest) request);
        } else {
            RouterLog.log(TAG, entry.getTarget() + " is no activity or action");
            return RouterResult.newResult().setCode(CODE_BAD_TARGET);
        }
        if (result != null && result.getCode() == CODE_OPEN_TARGET && result.getTarget() != null) {
            return new ActivityAction(result.getTarget()).action(request);
        }
        return result != null ? result : RouterResult.newResult().setCode(CODE_OPENED);
    }
}
