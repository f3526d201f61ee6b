/*
 * Runs network requests through an NVDefaultNetworkService in three ways: listener-based exec,
 * blocking execSync, and, for a scheduler that is neither null nor the main thread, an Rx pipeline
 * that is subscribed on one shared exec thread and delivers results on the caller's scheduler.
 * Requests on that scheduled path are tracked in the static inFlightRequests map by reqId, and
 * removed by a result, an error or abortRequest. A static block subscribes once to progress events
 * from PasswordEventBus, looks up the matching in-flight subscriber and hands the progress to its
 * NetworkListener on that subscriber's scheduler. RequestSubscriber turns Rx results and errors
 * back into ResponseListener callbacks.
 */
package com.dianping.dataservice.mapi.impl;

import com.dianping.dataservice.mapi.utils.MApiConfig;
import com.dianping.dataservice.mapi.utils.MApiLogger;
import com.dianping.dataservice.mapi.utils.SchedulerUtils;
import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.ResponseListener;
import com.dianping.nvnetwork.cache.CacheService;
import com.dianping.nvnetwork.http.impl.RxDefaultHttpService;
import com.dianping.nvnetwork.NetworkListener;
import com.dianping.nvnetwork.util.PasswordEventBus;
import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class MApiExecutor {

    /**
     * Static, so it is shared by every executor instance; the reqId key lets both the progress
     * dispatcher and abortRequest find the subscriber of a scheduled request.
     */
    public static final ConcurrentHashMap<String, RequestSubscriber> inFlightRequests = new ConcurrentHashMap<>();

    /**
     * One thread for every scheduled request: executeOn subscribes each network observable on it,
     * so those subscriptions run one after another.
     */
    public static final Scheduler execScheduler;

    static {
        // Progress lookups get their own single thread, so events are handled in arrival order and
        // away from the io scheduler they are observed on.
        Scheduler progressDispatcher = Schedulers.from(
                Jarvis.newSingleThreadExecutor("mapi-progress-dispatcher"));
        execScheduler = Schedulers.from(
                Jarvis.newSingleThreadExecutor("mapi-sdk-exec-thread"));

        // Forwards request progress events to the listener on the scheduler its request was executed with.
        PasswordEventBus.getInstance().observe(RxDefaultHttpService.ProgressStatus.class)
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(progressDispatcher)
                .flatMap(new Func1<RxDefaultHttpService.ProgressStatus, Observable<ProgressEvent>>() {
                    @Override
                    public Observable<ProgressEvent> call(RxDefaultHttpService.ProgressStatus status) {
                        // Progress is matched to its request only through reqId, so requests
                        // started with execute never have a subscriber here and get no progress
                        // from this path.
                        RequestSubscriber s = inFlightRequests.get(status.getReqId());
                        if (s != null
                                && s.getCallback() instanceof NetworkListener
                                && s.getScheduler() != null) {
                            return Observable
                                    .just(new ProgressEvent((NetworkListener) s.getCallback(),
                                            s.getRequest(),
                                            status.getTotal(),
                                            status.getCurrent()))
                                    .observeOn(s.getScheduler());
                        } else {
                            // An event with a null listener is emitted instead of an empty
                            // observable; deliverProgress then does nothing for it.
                            return Observable.just(new ProgressEvent(null, null, 0, 0));
                        }
                    }
                })
                .subscribe(new Subscriber<ProgressEvent>() {
                    @Override
                    public void onCompleted() {
                        // ignored
                    }

                    @Override
                    public void onError(Throwable e) {
                        MApiLogger.logError("failed.handle.request.progress",
                                "Handle request progress error.", e);
                    }

                    @Override
                    public void onNext(ProgressEvent o) {
                        try {
                            // Catching here keeps a listener exception out of the Rx chain, where
                            // it would end this one progress subscription for every later request.
                            ProgressEvent.deliverProgress(o);
                        } catch (Exception e) {
                            MApiLogger.logError("failed.handle.request.progress",
                                    "Handle request progress error.", e);
                        }
                    }
                });
    }

    public final NVDefaultNetworkService networkService;

    public MApiExecutor(NVDefaultNetworkService networkService) {
        this.networkService = networkService;
    }

    public void abortRequest(final Request request) {
        // The network service is told to abort even for a null request; only the local tracking
        // cleanup below needs a non-null one.
        networkService.abort(request);

        if (request != null) {
            try {
                // Removing the entry first means later progress events for this reqId find no
                // subscriber and are dropped.
                RequestSubscriber subscriber = inFlightRequests.remove(request.reqId());
                if (subscriber != null) {
                    // Both the subscriber and the subscription returned by subscribe are
                    // cancelled, and clearing callback drops the reference to the caller's
                    // listener.
                    subscriber.unsubscribe();
                    if ((subscriber.subscription != null)) {
                        subscriber.subscription.unsubscribe();
                    }
                    subscriber.callback = null;
                }
            } catch (Throwable throwable) {
                // Any Throwable from cleanup is logged, so abortRequest does not throw at its
                // caller.
                MApiLogger.logError("failed.abort.request",
                        "Failed abort request: " + request.url(), throwable);
            }
        }
    }

    /**
     * On this path the network service calls the listener itself; nothing is added to
     * inFlightRequests.
     */
    public void execute(Request request, final ResponseListener listener) {
        if (MApiConfig.getInstance().isLogEnabled()) {
            MApiLogger.logRequestStart("Exec", request);
        }
        networkService.exec(request, listener);
    }

    public void executeOn(final Request request, final ResponseListener listener, Scheduler scheduler) {
        // A null or main-thread scheduler falls back to execute, so only other schedulers are
        // tracked and get progress through the event bus.
        if ((scheduler != AndroidSchedulers.mainThread()) && (scheduler != null)) {
            // A second call with the same reqId while the first is still tracked is only logged;
            // its listener receives no callbacks at all.
            if (!inFlightRequests.containsKey(request.reqId())) {
                if (MApiConfig.getInstance().isLogEnabled()) {
                    MApiLogger.logRequestStart("SchedulerExec", request);
                }
                // onStart is queued on the caller's scheduler before the network observable is
                // subscribed; OnStartTask casts the listener to NetworkListener, so the listener
                // must be one.
                SchedulerUtils.schedule(scheduler, new OnStartTask(listener, request));

                Observable<Response> observable = networkService.exec(request);
                RequestSubscriber subscriber = new RequestSubscriber(request, listener, scheduler);
                // The work is subscribed on execScheduler, and onNext and onError are observed on
                // the caller's scheduler.
                subscriber.subscription = observable
                        .subscribeOn(execScheduler)
                        .observeOn(scheduler)
                        .subscribe(subscriber);
                // Stored so that abortRequest and the progress dispatcher can reach this
                // subscriber by reqId.
                inFlightRequests.put(request.reqId(), subscriber);
            } else {
                MApiLogger.logWarningMessage(
                        "cannot exec duplicate request (same instance)");
            }
        } else {
            execute(request, listener);
        }
    }

    /**
     * Blocks the calling thread until the network service returns; the request is not tracked.
     */
    public Response executeSync(Request request) {
        if (MApiConfig.getInstance().isLogEnabled()) {
            MApiLogger.logRequestStart("SyncExec", request);
        }
        return networkService.execSync(request);
    }

    public CacheService getCacheService() {
        return networkService.cacheService();
    }

    /**
     * Progress update of a request, delivered on the scheduler the request was executed with.
     */
    public static final class ProgressEvent {

        public NetworkListener listener;
        public Request request;
        /**
         * Counts copied from the bus event; both are 0 in the empty event built when no subscriber
         * matches.
         */
        public int total;
        public int current;

        public ProgressEvent(NetworkListener listener, Request request, int total, int current) {
            this.listener = listener;
            this.request = request;
            this.total = total;
            this.current = current;
        }

        /**
         * Does nothing for the empty event; note the listener receives current before total, the
         * reverse of the constructor order.
         */
        public static void deliverProgress(ProgressEvent event) {
            if ((event.listener != null) && (event.request != null)) {
                event.listener.onResponseStatus(event.request, event.current, event.total);
            }
        }
    }

    /**
     * Holds everything needed for one scheduled request: the request, its listener and the
     * scheduler that progress and results are delivered on.
     */
    public static final class RequestSubscriber extends Subscriber<Response> {

        public final Request request;

        public final Scheduler scheduler;

        /**
         * Not final so abortRequest can clear it; onNext and onError call it without a null check.
         */
        public ResponseListener callback;

        /**
         * Set by executeOn right after subscribe, so abortRequest can cancel the upstream
         * subscription as well.
         */
        public Subscription subscription;

        public RequestSubscriber(Request request, ResponseListener callback, Scheduler scheduler) {
            this.callback = callback;
            this.request = request;
            this.scheduler = scheduler;
        }

        @Override
        public void onCompleted() {
            // ignore
        }

        @Override
        public void onError(Throwable e) {
            // The entry is removed before the listener runs, so a progress event arriving now is
            // dropped instead of reaching a finished request.
            inFlightRequests.remove(request.reqId());
            Response.Builder builder = new Response.Builder();
            // Builds a response with the fixed status -170 that carries the throwable, so Rx
            // errors reach the listener through onResponseFailed like any other failure.
            builder.setStatusCode(-170);
            builder.setError(e);
            Response response = builder.build();
            callback.onResponseFailed(request, response);
            MApiLogger.logError("mapi.met.inner.error", "Met inner error: " + request.url(), e);
        }

        @Override
        public void onNext(Response response) {
            // Routes on isSuccess; a listener exception is logged rather than passed on to Rx,
            // unlike onError where the callback is not wrapped.
            inFlightRequests.remove(request.reqId());
            try {
                if (response.isSuccess()) {
                    callback.onResponseReceived(request, response);
                } else {
                    callback.onResponseFailed(request, response);
                }
            } catch (Exception e) {
                MApiLogger.logError("mapi.handle.req.finish.error",
                        "Handle request callback failed: " + request.url(), e);
            }
        }

        /**
         * These getters are what the progress dispatcher reads to pick the listener, request and
         * delivery scheduler.
         */
        public ResponseListener getCallback() {
            return callback;
        }

        public Scheduler getScheduler() {
            return scheduler;
        }

        public Request getRequest() {
            return request;
        }

    }

}
