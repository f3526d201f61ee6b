/*
 * Turns annotated service interfaces into working objects through dynamic proxies: each interface
 * method is parsed once into a cached ServiceMethod, and each invocation wraps its arguments in a
 * fresh CacheAwareCall that the method's call adapter converts into the declared return type.
 * Builder resolves the transport, which is either an HTTP call factory or a web-socket or
 * event-source factory, along with executors and the converter and adapter chains, then hands them
 * to the constructor. Static hooks (a response handler, a request monitor, a request callback and
 * one global interceptor list) are shared by every instance, and public dispatcher objects forward
 * to whichever hook is registered at the moment. Adapter and converter lookups walk ordered
 * factory lists, and the first non-null result wins.
 */
package com.sankuai.meituan.retrofit2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.android.singleton.NetworkClientFactory;
import com.sankuai.meituan.kernel.net.NetRequestBase;
import com.sankuai.meituan.kernel.net.NonSharkNetConfig;
import com.sankuai.meituan.kernel.net.NonSharkNetRequest;
import com.sankuai.meituan.retrofit2.cache.Cache;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttpCallFactory;
import com.sankuai.meituan.retrofit2.raw.EventSource;
import com.sankuai.meituan.retrofit2.raw.EventSourceListener;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.WebSocket;
import com.sankuai.meituan.retrofit2.raw.WebSocketListener;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * A REST adapter which creates implementations of the API defined by the
 * interface, with optional caching of the responses.
 * <p>
 * <pre>
 *     Retrofit retrofit = new Retrofit.Builder()
 *             .baseUrl("https://api.github.com/")
 *             .build();
 * <p>
 *     GitHub github = retrofit.create(GitHub.class);
 * </pre>
 */
@SuppressWarnings("All")
public final class Retrofit {
    /**
     * Process-wide hooks, volatile so that a registration made on one thread is seen by the
     * dispatchers running on others; the register methods allow only one distinct instance at a
     * time.
     */
    private static volatile ResponseHandler retrofitResponseHandler;
    private static volatile RequestMonitor requestMonitor;

    /**
     * Global interceptors passed to every CacheAwareCall alongside each instance's own list;
     * filled at most once, through addInterceptors.
     */
    private static List<Interceptor2> defInterceptors = new ArrayList<>();

    /**
     * Null or empty input throws NullPointerException; once a call succeeds the list is non-empty,
     * so any later call throws IllegalStateException.
     */
    public static void addInterceptors(List<Interceptor2> interceptors) {
        if ((interceptors == null) || interceptors.isEmpty())
            throw new NullPointerException("interceptors is null or empty");
        if (defInterceptors.size() > 0)
            throw new IllegalStateException("the Retrofit.addInterceptors api can only use once");
        defInterceptors.addAll(interceptors);
    }

    private static volatile RequestCallback retrofitCallback;
    /**
     * Process-wide fallback read by Builder.build when a builder sets no http executor; while it
     * is null the platform background executor is used instead.
     */
    private static Executor defaultHttpExecutor = null;
    /**
     * Callers hold this fixed forwarding object, while the real monitor behind it can be
     * registered or removed at any time; with none registered both methods do nothing.
     */
    public static RequestMonitor RequestMonitorDispatcher = new RequestMonitor() {
        @Override
        public void onConvertError(Call call, Request request, Throwable e) {
            // Reading the volatile field once into a local keeps the null check and the call on
            // the same object, even if another thread unregisters in between.
            RequestMonitor monitor = Retrofit.requestMonitor;
            if (monitor != null)
                monitor.onConvertError(call, request, e);
        }


        @Override
        public void onConvertSuccess(Call call, Request request) {
            RequestMonitor monitor = Retrofit.requestMonitor;
            if (monitor != null)
                monitor.onConvertSuccess(call, request);
        }

    };

    /**
     * Registering the same instance again is allowed; registering a different one while one is set
     * throws, so the current monitor must be unregistered first.
     */
    public static void registerRequestMonitor(RequestMonitor motor) {
        if ((Retrofit.requestMonitor != null) && (Retrofit.requestMonitor != motor))
            throw new IllegalStateException("registerRequestMonitor only invoke once");
        Retrofit.requestMonitor = motor;
    }

    /**
     * Clears only when the given instance is the registered one, so a stale owner cannot remove a
     * monitor that has since replaced it.
     */
    public static void unregisterRequestMonitor(RequestMonitor motor) {
        if (Retrofit.requestMonitor == motor)
            Retrofit.requestMonitor = null;
    }

    /**
     * Same forwarding pattern as the monitor dispatcher, for success and error callbacks; each
     * reads the field once and does nothing when no callback is registered.
     */
    public static RequestCallback RequestCallbackDispatcher = new RequestCallback() {
        @Override
        public void onError(Call call, Request request, Throwable error) {
            RequestCallback callback = Retrofit.retrofitCallback;
            if (callback != null)
                callback.onError(call, request, error);
        }

        @Override
        public void onSuccess(Call call, Request request, Response response, long cacheMillis) {
            RequestCallback callback = Retrofit.retrofitCallback;
            if (callback != null)
                callback.onSuccess(call, request, response, cacheMillis);
        }

    };

    /**
     * Same once-only rule: a different callback while one is set throws, and the same callback may
     * be registered again.
     */
    @Deprecated
    public static void registerRetrofitCallback(RequestCallback callback) {
        if ((Retrofit.retrofitCallback != null) && (callback != Retrofit.retrofitCallback))
            throw new IllegalStateException("registerRetrofitCallback only invoke once");
        Retrofit.retrofitCallback = callback;
    }

    @Deprecated
    public static void unregisterRetrofitCallback(RequestCallback callback) {
        if (callback == Retrofit.retrofitCallback)
            Retrofit.retrofitCallback = null;
    }

    /**
     * Reports false, as if the response were not handled, when no handler is registered.
     */
    public static ResponseHandler responseHandler = new ResponseHandler() {
        @Override
        public boolean handleResponse(Call call, Response response,
                                      Callback2 responseCallback) {
            ResponseHandler handler = Retrofit.retrofitResponseHandler;
            return handler != null ? handler.handleResponse(call, response, responseCallback) : false;
        }
    };

    /**
     * Same rule as the other register methods: only one distinct handler at a time, and
     * re-registering the same one is allowed.
     */
    public static void registerRetrofitResponseHandler(ResponseHandler responseHandler) {
        if ((Retrofit.retrofitResponseHandler != null) && (Retrofit.retrofitResponseHandler != responseHandler))
            throw new IllegalStateException("registerRetrofitResponseHandler only invoke once");
        Retrofit.retrofitResponseHandler = responseHandler;
    }

    public static void unregisterRetrofitResponseHandler(ResponseHandler responseHandler) {
        if (Retrofit.retrofitResponseHandler == responseHandler)
            Retrofit.retrofitResponseHandler = null;
    }

    /**
     * Parsed methods keyed by reflected Method; every access goes through loadServiceMethod, which
     * synchronizes on this map.
     */
    private final Map<Method, ServiceMethod> serviceMethodCache = new LinkedHashMap<>();

    private final RawCall.RawCallFactory callFactory;
    private final HttpUrl baseUrl;
    private final List<Converter.Factory> converterFactories;
    private final List<CallAdapter.CallAdapterFactory> adapterFactories;
    private final List<Interceptor2> interceptors;
    private final Executor httpExecutor;
    private final Executor callbackExecutor;
    private final boolean validateEagerly;
    private final Cache cache;
    private final WebSocket.WebSocketFactory webSocketFactory;
    private final EventSource.EventSourceFactory eventSourceFactory;
    private final String from;

    /**
     * The converter and adapter lists are wrapped read-only here; Builder.build already passes
     * copies, so later builder changes to those lists do not reach this instance.
     */
    public Retrofit(RawCall.RawCallFactory callFactory, HttpUrl baseUrl, List<Converter.Factory> converterFactories,
             List<CallAdapter.CallAdapterFactory> adapterFactories, List<Interceptor2> interceptors,
             Executor httpExecutor, Executor callbackExecutor, boolean validateEagerly, Cache cache,
             WebSocket.WebSocketFactory webSocketFactory, EventSource.EventSourceFactory eventSourceFactory, String from) {
        this.callFactory = callFactory;
        this.baseUrl = baseUrl;
        this.converterFactories = Collections.unmodifiableList(converterFactories);
        this.adapterFactories = Collections.unmodifiableList(adapterFactories);
        this.interceptors = interceptors;
        this.httpExecutor = httpExecutor;
        this.callbackExecutor = callbackExecutor;
        this.validateEagerly = validateEagerly;
        this.cache = cache;
        this.webSocketFactory = webSocketFactory;
        this.eventSourceFactory = eventSourceFactory;
        this.from = from;
    }

    /**
     * Loads the service method of every method declared by the interface ahead of time.
     */
    private void eagerlyValidateMethods(Class<?> service) {
        Platform2 platform = Platform2.getInstance();
        // Loading every declared method up front fills the cache, so anything ServiceMethod
        // building throws is thrown inside create() instead of on the first call.
        for (Method method : service.getDeclaredMethods()) {
            Objects.requireNonNull(platform);
            loadServiceMethod(method);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        Utils2.validateServiceInterface(service);
        if (validateEagerly) {
            eagerlyValidateMethods(service);
        }
        // Each invocation builds a new CallArguments and CacheAwareCall, so calls share no
        // per-call state; only the parsed ServiceMethod is reused between invocations.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    private final Platform2 platform = Platform2.getInstance();

                    @Override
                    public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
                        // Methods declared by Object, such as toString or hashCode, run against
                        // the handler itself instead of being treated as API calls.
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        Objects.requireNonNull(platform);
                        ServiceMethod serviceMethod = loadServiceMethod(method);
                        CallArguments callArguments = new CallArguments<ResponseBody>(serviceMethod, args);
                        // Both the instance interceptors and the global list are passed in, and
                        // serviceMethod.converter turns the raw response body into the method's
                        // result type.
                        CacheAwareCall cacheAwareCall = new CacheAwareCall<ResponseBody>(callArguments, callFactory,
                                serviceMethod.converter, interceptors, defInterceptors, httpExecutor, cache, from);
                        // The call adapter chosen for the method's return type turns the call into
                        // the value the proxy returns.
                        return serviceMethod.callAdapter.adapt(cacheAwareCall);
                    }
                });
    }

    /**
     * Load a cached reified method.
     */
    public ServiceMethod loadServiceMethod(Method method) {
        // Holding the lock across lookup, build and put means two threads asking for the same
        // Method build it only once; the first caller pays the parsing cost.
        synchronized (serviceMethodCache) {
            ServiceMethod serviceMethod = serviceMethodCache.get(method);
            if (serviceMethod == null) {
                serviceMethod = new ServiceMethod.ServiceMethodBuilder<>(this, method).build();
                serviceMethodCache.put(method, serviceMethod);
            }
            return serviceMethod;
        }
    }

    /**
     * Skips service-method parsing: the request is supplied through a lambda, and the default
     * streaming or buffered converter is picked by request.isStreaming().
     */
    public Call<ResponseBody> newCall(Request request) {
        Utils2.checkNotNull(request, "request == null");
        Converter<ResponseBody, ?> converter = request.isStreaming() ? DefaultConverterFactory.StreamingResponseConverter.INSTANCE :
                DefaultConverterFactory.BufferedResponseConverter.INSTANCE;
        return new CacheAwareCall(() -> request, callFactory, converter, interceptors, defInterceptors,
                httpExecutor, cache, from);
    }

    public EventSource newEventSource(Request request, EventSourceListener listener) {
        // The factory is null unless the Builder was given an event-source injector, and the cast
        // requires it to be an OkHttpCallFactory, otherwise a ClassCastException is thrown.
        Utils2.checkNotNull(eventSourceFactory, "eventSourceFactory == null");
        return ((OkHttpCallFactory) eventSourceFactory).createEventSource(request, listener);
    }

    public WebSocket newWebSocket(Request request, WebSocketListener listener) {
        // The factory is null unless the Builder was created with forWebSocket true and given a
        // web-socket injector; the cast likewise requires an OkHttpCallFactory.
        Utils2.checkNotNull(webSocketFactory, "webSocketFactory == null");
        return ((OkHttpCallFactory) webSocketFactory).createWebSocket(request, listener);
    }

    /**
     * Returns the base URL for this Retrofit instance.
     */
    public HttpUrl baseUrl() {
        return baseUrl;
    }

    /**
     * Returns a list of the factories tried when creating a {@link CallAdapter} for a
     * given method return type. The platform's default call adapter factory comes after
     * any factories provided using {@link Builder#addCallAdapterFactory}.
     */
    public List<CallAdapter.CallAdapterFactory> callAdapterFactories() {
        return adapterFactories;
    }

    /**
     * Returns a list of the factories tried when creating a request body, response body or
     * string converter. It always starts with a {@link DefaultConverterFactory}, followed by
     * any factories provided using {@link Builder#addConverterFactory}.
     */
    public List<Converter.Factory> converterFactories() {
        return converterFactories;
    }

    /**
     * The executor on which {@link Callback2} methods are invoked when returning {@link Call} from
     * your service method.
     */
    public Executor callbackExecutor() {
        return callbackExecutor;
    }

    /**
     * Returns whether the call factory is a switchable one.
     */
    public boolean callFacotrySwitchable() {
        // Also false when callFactory is null, which is the case for builders in web-socket or
        // event-source mode.
        return callFactory instanceof RawCall.SwitchableCallFactory;
    }

    public RawCall.RawCallFactory callFactory() {
        return callFactory;
    }

    /**
     * Returns the factory used to open web sockets.
     */
    public WebSocket.WebSocketFactory webSocketFactory() {
        return webSocketFactory;
    }


    public EventSource.EventSourceFactory eventSourceFactory() {
        return eventSourceFactory;
    }

    public CallAdapter<?> callAdapter(Type returnType, Annotation[] annotations) {
        return nextCallAdapter(null, returnType, annotations);
    }

    /**
     * Returns the {@link CallAdapter} for {@code returnType} from the available {@linkplain
     * #callAdapterFactories() factories}.
     *
     * @throws IllegalArgumentException if no call adapter available for {@code type}.
     */
    public CallAdapter<?> nextCallAdapter(CallAdapter.CallAdapterFactory skipPast, Type returnType, Annotation[] annotations) {
        Utils2.checkNotNull(returnType, "returnType == null");
        Utils2.checkNotNull(annotations, "annotations == null");

        // indexOf returns -1 for a null or unlisted skipPast, so the search starts at 0; with [A,
        // B, platformDefault] and skipPast A, start is 1 and only B and the default are asked.
        int start = adapterFactories.indexOf(skipPast) + 1;
        for (int i = start, count = adapterFactories.size(); i < count; i++) {
            CallAdapter<?> adapter = adapterFactories.get(i).get(returnType);
            if (adapter != null) {
                return adapter;
            }
        }

        // Reached only when no factory matched; the message lists the skipped and the tried
        // factory class names so a missing adapter can be traced.
        StringBuilder builder = new StringBuilder("Could not locate call adapter for ")
                .append(returnType)
                .append(".\n");
        if (skipPast != null) {
            builder.append("  Skipped:");
            for (int i = 0; i < start; i++) {
                builder.append("\n   * ").append(adapterFactories.get(i).getClass().getName());
            }
            builder.append('\n');
        }
        builder.append("  Tried:");
        for (int i = start, count = adapterFactories.size(); i < count; i++) {
            builder.append("\n   * ").append(adapterFactories.get(i).getClass().getName());
        }
        throw new IllegalArgumentException(builder.toString());
    }

    public <T> Converter<T, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations) {
        return nextRequestBodyConverter(null, type, parameterAnnotations, methodAnnotations);
    }

    /**
     * Returns a {@link Converter} for {@code type} to {@link RequestBody} from the available
     * {@linkplain #converterFactories() factories} except {@code skipPast}.
     *
     * @throws IllegalArgumentException if no converter available for {@code type}.
     */
    public <T> Converter<T, RequestBody> nextRequestBodyConverter(Converter.Factory skipPast, Type type,
                                                                  Annotation[] parameterAnnotations, Annotation[] methodAnnotations) {
        Utils2.checkNotNull(type, "type == null");
        Utils2.checkNotNull(parameterAnnotations, "parameterAnnotations == null");
        Utils2.checkNotNull(methodAnnotations, "methodAnnotations == null");

        // Same skip-past search as nextCallAdapter, over the converter factories; with skipPast
        // null the DefaultConverterFactory at index 0 is asked first.
        int start = converterFactories.indexOf(skipPast) + 1;
        for (int i = start, count = converterFactories.size(); i < count; i++) {
            Converter<?, RequestBody> converter = converterFactories.get(i)
                    .responseConverter(type);
            if (converter != null) {
                return (Converter<T, RequestBody>) converter;
            }
        }

        StringBuilder builder = new StringBuilder("Could not locate RequestBody converter for ")
                .append(type)
                .append(".\n");
        if (skipPast != null) {
            builder.append("  Skipped:");
            for (int i = 0; i < start; i++) {
                builder.append("\n   * ").append(converterFactories.get(i).getClass().getName());
            }
            builder.append('\n');
        }
        builder.append("  Tried:");
        for (int i = start, count = converterFactories.size(); i < count; i++) {
            builder.append("\n   * ").append(converterFactories.get(i).getClass().getName());
        }
        throw new IllegalArgumentException(builder.toString());
    }

    public <T> Converter<ResponseBody, T> responseBodyConverter(Type type, Annotation[] annotations) {
        return nextResponseBodyConverter(null, type, annotations);
    }

    /**
     * Returns a {@link Converter} for {@link ResponseBody} to {@code type} from the available
     * {@linkplain #converterFactories() factories} except {@code skipPast}.
     *
     * @throws IllegalArgumentException if no converter available for {@code type}.
     */
    public <T> Converter<ResponseBody, T> nextResponseBodyConverter(Converter.Factory skipPast, Type type, Annotation[] annotations) {
        Utils2.checkNotNull(type, "type == null");
        Utils2.checkNotNull(annotations, "annotations == null");

        // Same skip-past search and failure message as the other converter lookup.
        int start = converterFactories.indexOf(skipPast) + 1;
        for (int i = start, count = converterFactories.size(); i < count; i++) {
            Converter<ResponseBody, ?> converter =
                    converterFactories.get(i).requestBodyConverter(type, annotations);
            if (converter != null) {
                return (Converter<ResponseBody, T>) converter;
            }
        }

        StringBuilder builder = new StringBuilder("Could not locate ResponseBody converter for ")
                .append(type)
                .append(".\n");
        if (skipPast != null) {
            builder.append("  Skipped:");
            for (int i = 0; i < start; i++) {
                builder.append("\n   * ").append(converterFactories.get(i).getClass().getName());
            }
            builder.append('\n');
        }
        builder.append("  Tried:");
        for (int i = start, count = converterFactories.size(); i < count; i++) {
            builder.append("\n   * ").append(converterFactories.get(i).getClass().getName());
        }
        throw new IllegalArgumentException(builder.toString());
    }

    /**
     * Returns a {@link Converter} for {@code type} to {@link String} from the available
     * {@linkplain #converterFactories() factories}.
     */
    public <T> Converter<T, String> stringConverter(Type type, Annotation[] annotations) {
        Utils2.checkNotNull(type, "type == null");
        Utils2.checkNotNull(annotations, "annotations == null");

        // Unlike the other lookups there is no skipPast and no exception: every factory from index
        // 0 is asked, then the toString fallback is used.
        for (int i = 0, count = converterFactories.size(); i < count; i++) {
            Converter<?, String> converter =
                    converterFactories.get(i).stringConverter(type, annotations);
            if (converter != null) {
                return (Converter<T, String>) converter;
            }
        }

        // Nothing matched. Resort to default converter which just calls toString().
        return (Converter<T, String>) DefaultConverterFactory.ToStringConverter.INSTANCE;
    }

    /**
     * Asks the cache to remove data; does nothing without a cache or a request.
     */
    public void removeCache(Request request) {
        // With no cache or no request this is a no-op; cache errors are printed and swallowed so
        // removal never throws to the caller.
        if (cache == null || request == null) {
            return;
        }
        try {
            cache.remove(request);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void removeCache(String cacheKey) {
        // A null or empty key, or no cache, makes this a no-op.
        if (TextUtils.isEmpty(cacheKey) || cache == null)
            return;
        // Cache.remove takes a Request, so the key travels in a CacheOrigin attached to a
        // placeholder request.
        CacheOrigin origin = new CacheOrigin(CacheOrigin.Mode.NET, -1L, -1L, false, cacheKey);
        Request request = new Request.Builder().url("").origin(origin).build();
        try {
            cache.remove(request);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Build a new {@link Retrofit}.
     * <p>
     * Calling {@link #baseUrl} is required before calling {@link #build()}. All other
     * methods are optional.
     */
    public static final class Builder {
        /**
         * Fixed at construction; together with forEventSource it makes build() skip creating an
         * HTTP call factory.
         */
        private final boolean forWebSocket;
        private boolean forEventSource;
        private Platform2 platform;
        private RawCall.RawCallFactory callFactory;
        private HttpUrl baseUrl;
        private List<Converter.Factory> converterFactories = new ArrayList<>();
        private List<CallAdapter.CallAdapterFactory> adapterFactories = new ArrayList<>();
        private List<Interceptor2> interceptors = new ArrayList<>();
        private Executor httpExecutor;
        private Executor callbackExecutor;
        private boolean validateEagerly;
        private Cache cache;
        private NetRequestBase netInjector;
        private String callFactoryKey;
        private NonSharkNetRequest webSocketInjector;
        private NonSharkNetConfig eventSourceInjector;
        private String from;

        // The default converter factory is always tried first.
        public Builder(Platform2 platform, boolean forWebSocket) {
            this.platform = platform;
            this.forWebSocket = forWebSocket;
            this.converterFactories.add(new DefaultConverterFactory());
        }

        /**
         * HTTP mode with the shared Platform2 instance.
         */
        public Builder() {
            this(false);
        }

        public Builder(boolean forWebSocket) {
            this(Platform2.getInstance(), forWebSocket);
        }

        /**
         * Sets the injector from which the call factory is created.
         */
        public Builder callFactoryWithInjector(@NonNull NetRequestBase netInjector) {
            this.netInjector = netInjector;
            return this;
        }

        /**
         * Setting this switches build() into non-HTTP mode, so the built instance has no HTTP call
         * factory.
         */
        public Builder eventSourceFactory(@NonNull NonSharkNetConfig netInjector) {
            this.forEventSource = true;
            Utils2.checkNotNull(netInjector, "eventSourceInjector == null");
            this.eventSourceInjector = netInjector;
            return this;
        }

        public Builder webSocketFactory(@NonNull NonSharkNetRequest netInjector) {
            // Only builders created with forWebSocket true accept a web-socket injector.
            if (!forWebSocket)
                throw new IllegalArgumentException("forWebSocket must be true.");
            Utils2.checkNotNull(netInjector, "webSocketParam == null");
            this.webSocketInjector = netInjector;
            return this;
        }

        /**
         * Sets the key by which the call factory is looked up.
         */
        public Builder callFactory(String callFactoryKey) {
            // In build() the key takes precedence over an injector and over an explicit
            // RawCallFactory.
            this.callFactoryKey = callFactoryKey;
            return this;
        }

        /**
         * The HTTP client used for requests.
         */
        public Builder callFactory(RawCall.RawCallFactory factory) {
            Utils2.checkNotNull(factory, "factory == null");
            this.callFactory = factory;
            return this;
        }

        /**
         * Set the API base URL.
         *
         * @see #baseUrl(HttpUrl)
         */
        public Builder baseUrl(String baseUrl) {
            Utils2.checkNotNull(baseUrl, "baseUrl == null");
            HttpUrl httpUrl = HttpUrl.parse(baseUrl);
            if (httpUrl == null) {
                throw new IllegalArgumentException("Illegal URL: " + baseUrl);
            }
            return baseUrl(httpUrl);
        }

        public Builder addInterceptor(Interceptor2 interceptor) {
            Objects.requireNonNull(interceptor, "interceptor == null");
            this.interceptors.add(interceptor);
            return this;
        }


        /**
         * Null throws; an empty list is accepted and adds nothing.
         */
        public Builder addInterceptors(List<Interceptor2> newInterceptors) {
            Objects.requireNonNull(newInterceptors, "interceptors==null");
            if (!newInterceptors.isEmpty()) {
                this.interceptors.addAll(newInterceptors);
            }
            return this;
        }

        /**
         * Set the API base URL.
         * <p>
         * Base URLs must end in {@code /}; otherwise an {@link IllegalArgumentException} is thrown.
         */
        public Builder baseUrl(HttpUrl baseUrl) {
            Utils2.checkNotNull(baseUrl, "baseUrl == null");
            List<String> pathSegments = baseUrl.pathSegments();
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
                throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
            }
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * Add converter factory for serialization and deserialization of objects.
         */
        public Builder addConverterFactory(Converter.Factory factory) {
            Utils2.checkNotNull(factory, "factory == null");
            // Appended after the DefaultConverterFactory added in the constructor, so a custom
            // factory is reached only when the factories before it return null.
            converterFactories.add(factory);
            return this;
        }

        /**
         * Sets the cache handed to each call.
         */
        public Builder cache(Cache cache) {
            this.cache = cache;
            return this;
        }

        /**
         * Add a call adapter factory for supporting service method return types other than {@link
         * Call}.
         */
        public Builder addCallAdapterFactory(CallAdapter.CallAdapterFactory factory) {
            Utils2.checkNotNull(factory, "factory == null");
            adapterFactories.add(factory);
            return this;
        }

        public Builder httpExecutor(Executor executor) {
            Utils2.checkNotNull(executor, "executor == null");
            this.httpExecutor = executor;
            return this;
        }

        /**
         * The executor on which {@link Callback2} methods are invoked when returning {@link Call
         * Call} from your service method.
         */
        public Builder callbackExecutor(Executor executor) {
            Utils2.checkNotNull(executor, "executor == null");
            this.callbackExecutor = executor;
            return this;
        }


        /**
         * When calling {@link #create} on the resulting {@link Retrofit} instance, eagerly validate
         * the configuration of all methods in the supplied interface.
         */
        public Builder validateEagerly(boolean validateEagerly) {
            this.validateEagerly = validateEagerly;
            return this;
        }

        public Builder from(String from) {
            // Null or empty values are ignored, which keeps any earlier value.
            if (!TextUtils.isEmpty(from))
                this.from = from;
            return this;
        }

        /**
         * Create the {@link Retrofit} instance using the configured values.
         * <p>
         * Note: If no call factory, call factory key or injector is set, a default call
         * factory is created and used.
         */
        public Retrofit build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            RawCall.RawCallFactory callFactory = null;
            WebSocket.WebSocketFactory webSocketFactory = null;
            EventSource.EventSourceFactory eventSourceFactory = null;
            // HTTP mode: the key wins, then the injector, then the explicit factory; if the chosen
            // path yields null, the default factory is created.
            if (!forWebSocket && !forEventSource) {
                if (callFactoryKey != null) {
                    callFactory = NetworkClientFactory
                            .createFactoryByKey(callFactoryKey);
                } else if (netInjector != null) {
                    callFactory = NetworkClientFactory
                            .createFactory(netInjector);
                } else {
                    callFactory = this.callFactory;
                }
                if (callFactory == null) {
                    callFactory = NetworkClientFactory.createDefaultFactory();
                }
            } else {
                // The web-socket injector takes precedence; with neither injector set both
                // factories stay null, and newWebSocket or newEventSource later fail their null
                // checks.
                if (webSocketInjector != null) {
                    webSocketFactory = NetworkClientFactory
                            .createWebSocketFactory(webSocketInjector);
                } else if (eventSourceInjector != null) {
                    eventSourceFactory = NetworkClientFactory
                            .createEventSourceFactory(eventSourceInjector);
                }
            }
            // Executor precedence: the builder's value, then the static value from
            // setHttpDefaultExecutor, then the platform background executor.
            Executor httpExecutor = this.httpExecutor != null ? this.httpExecutor : defaultHttpExecutor;
            if (httpExecutor == null) {
                httpExecutor = platform.backgroundExecutor();
            }

            Executor callbackExecutor = this.callbackExecutor;
            if (callbackExecutor == null) {
                callbackExecutor = platform.defaultCallbackExecutor();
            }
            // Make a defensive copy of the adapters and add the default Call adapter.
            List<CallAdapter.CallAdapterFactory> callAdapterFactories = new ArrayList<>(adapterFactories);
            // The platform adapter is appended last, so adapters added on the builder are tried
            // first and this one acts as the fallback.
            callAdapterFactories.add(platform.createCallAdapter(callbackExecutor));

            // Make a defensive copy of the converters.
            List<Converter.Factory> converterFactories = new ArrayList<>(this.converterFactories);
            return new Retrofit(callFactory, baseUrl, converterFactories, callAdapterFactories,
                    interceptors, httpExecutor, callbackExecutor, validateEagerly, cache, webSocketFactory,
                    eventSourceFactory, from);
        }

    }

    /**
     * Read only inside Builder.build, so it affects Retrofit instances built after the call, not
     * existing ones.
     */
    public static void setHttpDefaultExecutor(Executor defaultHttpExecutor) {
        Retrofit.defaultHttpExecutor = defaultHttpExecutor;
    }

}
