/*
 * Turns one reflected service interface method into a reusable request template, and then into
 * requests. ServiceMethodBuilder.build reads the return type to get a call adapter, and from the
 * adapter's response type a body converter. It then reads the method annotations for the HTTP
 * method, URL and encoding flags, and only after that maps every parameter to a handler, because
 * the parameter checks read those flags. toRequest creates a fresh RequestBuilder for each
 * invocation and lets each handler apply its argument in parameter order before building.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.MTStreaming;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PUT;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Streaming;
import com.sankuai.meituan.retrofit2.http.Url;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * What one service interface method does, read from its annotations once: the HTTP method and
 * relative URL, how each parameter goes into the request, the call adapter for the return type
 * and the converter for the response body.
 */
public final class ServiceMethod<T> {
    /**
     * Chosen from the method's return type; its responseType is what picked the converter below.
     */
    public final CallAdapter<?> callAdapter;
    public final Converter<ResponseBody, T> converter;
    private final HttpUrl baseUrl;
    private final String httpMethod;
    private final String relativeUrl;
    private final boolean hasBody;
    private final boolean isFormEncoded;
    private final boolean isMultipart;
    private final boolean streaming;
    /**
     * Holds one handler per declared parameter, in declaration order; toRequest pairs them with
     * arguments by index.
     */
    private final ParameterHandler<Object>[] parameterHandlers;

    ServiceMethod(ServiceMethodBuilder<T> builder) {
        this.callAdapter = builder.callAdapter;
        this.converter = builder.converter;
        this.baseUrl = builder.retrofit.baseUrl();
        this.httpMethod = builder.httpMethod;
        this.relativeUrl = builder.relativeUrl;
        this.hasBody = builder.hasBody;
        this.isFormEncoded = builder.isFormEncoded;
        this.isMultipart = builder.isMultipart;
        this.streaming = builder.streaming;
        this.parameterHandlers = builder.parameterHandlers;
    }

    /** Builds the request of one invocation from its arguments. */
    public Request toRequest(Object... args) throws IOException {
        RequestBuilder requestBuilder = new RequestBuilder(httpMethod, baseUrl, relativeUrl, null, null,
                hasBody, isFormEncoded, isMultipart, streaming);
        // A null args array counts as no arguments, and a count that differs from the handler
        // count is rejected before any handler runs.
        int argumentCount = args != null ? args.length : 0;
        if (argumentCount != parameterHandlers.length) {
            throw new IllegalArgumentException("Argument count (" + argumentCount
                    + ") doesn't match expected count (" + parameterHandlers.length + ")");
        }
        // Handlers run in parameter order, which also sets the order of query items, headers and
        // parts in the request.
        for (int p = 0; p < argumentCount; p++) {
            parameterHandlers[p].apply(requestBuilder, args[p]);
        }
        return requestBuilder.build();
    }

    /** Sets the relative URL from an @Url parameter. */
    static final class RelativeUrl extends ParameterHandler<Object> {
        @Override
        public void apply(RequestBuilder requestBuilder, Object value) {
            // The argument is checked against null first; setRelativeUrl takes its String.valueOf
            // text, so any object's toString serves as the URL.
            Utils2.checkNotNull(value, "@Url parameter is null.");
            requestBuilder.setRelativeUrl(value);
        }
    }

    public static final class ServiceMethodBuilder<T> {
        /**
         * These values are read from the method once, in the constructor; build fills in the
         * remaining fields.
         */
        final Retrofit retrofit;
        final Method method;
        final Annotation[] methodAnnotations;
        final Annotation[][] parameterAnnotations;
        final Type[] parameterTypes;
        String httpMethod;
        String relativeUrl;
        boolean hasBody;
        boolean isFormEncoded;
        boolean isMultipart;
        boolean streaming;
        boolean gotUrl;
        CallAdapter<?> callAdapter;
        Converter<ResponseBody, T> converter;
        ParameterHandler<Object>[] parameterHandlers;

        public ServiceMethodBuilder(Retrofit retrofit, Method method) {
            this.retrofit = retrofit;
            this.method = method;
            this.methodAnnotations = method.getAnnotations();
            this.parameterAnnotations = method.getParameterAnnotations();
            this.parameterTypes = method.getGenericParameterTypes();
        }

        /**
         * The steps run in a fixed order: return type checks, call adapter, converter, method
         * annotations, consistency checks, parameters, then the URL check. The converter needs the
         * adapter's response type, and parameter parsing needs the encoding flags, HTTP method and
         * template URL that the method annotations set.
         */
        @SuppressWarnings("unchecked")
        public ServiceMethod<T> build() {
            Type returnType = method.getGenericReturnType();
            if (Utils2.hasUnresolvableType(returnType)) {
                throw methodError("Method return type must not include a type variable or wildcard: %s", returnType);
            }
            if (returnType == void.class) {
                throw methodError("Service methods cannot return void.");
            }
            try {
                // A failure from the lookup is wrapped with this method's name, and the original
                // is kept as the cause.
                callAdapter = retrofit.callAdapter(returnType, methodAnnotations);
            } catch (RuntimeException e) {
                throw methodError(e, "Unable to create call adapter for %s", returnType);
            }
            // The converter is chosen for the type the adapter reports as its response type, not
            // for the declared return type.
            Type responseType = callAdapter.responseType();
            try {
                converter = retrofit.responseBodyConverter(responseType, methodAnnotations);
            } catch (RuntimeException e) {
                throw methodError(e, "Unable to create converter for %s", responseType);
            }
            for (Annotation annotation : methodAnnotations) {
                parseMethodAnnotation(annotation);
            }
            if (httpMethod == null) {
                throw methodError("HTTP method annotation is required (e.g., @GET, @POST, etc.).");
            }
            // Only POST and PUT set hasBody, so a @GET with @FormUrlEncoded or @Multipart fails
            // here.
            if (!hasBody && (isMultipart || isFormEncoded)) {
                throw methodError("Multipart and FormUrlEncoded can only be specified on HTTP methods with request body (e.g., @POST).");
            }
            parameterHandlers = new ParameterHandler[parameterAnnotations.length];
            for (int p = 0; p < parameterAnnotations.length; p++) {
                parameterHandlers[p] = parseParameter(p, parameterTypes[p], parameterAnnotations[p]);
            }
            // This runs after the parameters because gotUrl is only set while parsing them;
            // @GET("") leaves relativeUrl null and so needs an @Url parameter.
            if (relativeUrl == null && !gotUrl) {
                throw methodError("Missing either @%s URL or @Url parameter.", httpMethod);
            }
            return new ServiceMethod<>(this);
        }

        private void parseMethodAnnotation(Annotation annotation) {
            if (annotation instanceof GET) {
                parseHttpMethodAndPath("GET", ((GET) annotation).value(), false);
            } else if (annotation instanceof POST) {
                parseHttpMethodAndPath("POST", ((POST) annotation).value(), true);
            } else if (annotation instanceof PUT) {
                parseHttpMethodAndPath("PUT", ((PUT) annotation).value(), true);
            } else if (annotation instanceof FormUrlEncoded) {
                isFormEncoded = true;
            } else if (annotation instanceof Multipart) {
                isMultipart = true;
            } else if (annotation instanceof Streaming || annotation instanceof MTStreaming) {
                streaming = true;
            }
        }

        private void parseHttpMethodAndPath(String httpMethod, String value, boolean hasBody) {
            // A second HTTP method annotation is an error, so hasBody and relativeUrl come from a
            // single one.
            if (this.httpMethod != null) {
                throw methodError("Only one HTTP method is allowed. Found: %s and %s.", this.httpMethod, httpMethod);
            }
            this.httpMethod = httpMethod;
            this.hasBody = hasBody;
            // An empty path value leaves no template, so the URL must then come from @Url.
            this.relativeUrl = value.isEmpty() ? null : value;
        }

        @SuppressWarnings("unchecked")
        private ParameterHandler<Object> parseParameter(int p, Type type, Annotation[] annotations) {
            // Annotations that are not Retrofit's yield null and are skipped; each parameter may
            // carry exactly one recognised annotation.
            ParameterHandler<?> result = null;
            for (Annotation annotation : annotations) {
                ParameterHandler<?> handler = parseParameterAnnotation(p, type, annotation);
                if (handler == null) {
                    continue;
                }
                if (result != null) {
                    throw parameterError(p, "Multiple Retrofit annotations found, only one allowed.");
                }
                result = handler;
            }
            if (result == null) {
                // An unannotated parameter is accepted only when its type is CacheOrigin, and it
                // then gets the cache origin handler.
                if (CacheOrigin.class.equals(type)) {
                    return (ParameterHandler<Object>) (ParameterHandler<?>) new ParameterHandler.CacheOriginPart<Object>();
                }
                throw parameterError(p, "No Retrofit annotation found.");
            }
            return (ParameterHandler<Object>) result;
        }

        private ParameterHandler<?> parseParameterAnnotation(int p, Type type, Annotation annotation) {
            if (annotation instanceof Url) {
                if (gotUrl) {
                    throw parameterError(p, "Multiple @Url method annotations found.");
                }
                // @Url and a template URL exclude each other, and @Path requires a template, so
                // @Url and @Path cannot appear on the same method.
                if (relativeUrl != null) {
                    throw parameterError(p, "@Url cannot be used with @%s URL", httpMethod);
                }
                gotUrl = true;
                return new RelativeUrl();
            } else if (annotation instanceof Path) {
                Path path = (Path) annotation;
                // The placeholder must occur in the template; for example, @Path("id") needs {id}
                // in the URL, and otherwise the error names both.
                if (relativeUrl == null || !relativeUrl.contains("{" + path.value() + "}")) {
                    throw parameterError(p, "URL \"%s\" does not contain \"{%s}\".", relativeUrl, path.value());
                }
                return new ParameterHandler.Path<>(path.value(), retrofit.stringConverter(type, new Annotation[]{annotation}), path.encoded());
            } else if (annotation instanceof Query) {
                Query query = (Query) annotation;
                // The converter is looked up for the element type, so List<Long> gets a Long
                // converter, while iterable wraps the handler itself.
                return iterable(type, new ParameterHandler.Query<>(query.value(),
                        retrofit.stringConverter(elementType(type), new Annotation[]{annotation}), query.encoded()));
            } else if (annotation instanceof QueryMap) {
                // Map handlers convert their values through a String converter, whatever the map's
                // declared value type.
                return new ParameterHandler.QueryMap<>(retrofit.stringConverter(String.class, new Annotation[0]), ((QueryMap) annotation).encoded());
            } else if (annotation instanceof com.sankuai.meituan.retrofit2.http.Header) {
                String name = ((com.sankuai.meituan.retrofit2.http.Header) annotation).value();
                return iterable(type, new ParameterHandler.Header<>(name,
                        retrofit.stringConverter(elementType(type), new Annotation[]{annotation})));
            } else if (annotation instanceof HeaderMap) {
                return new ParameterHandler.HeaderMap<>(retrofit.stringConverter(String.class, new Annotation[0]));
            } else if (annotation instanceof Field) {
                // @Field and @FieldMap rely on isFormEncoded, which the method annotations have
                // already set by this point.
                if (!isFormEncoded) {
                    throw parameterError(p, "@Field parameters can only be used with form encoding.");
                }
                Field field = (Field) annotation;
                return iterable(type, new ParameterHandler.Field<>(field.value(),
                        retrofit.stringConverter(elementType(type), new Annotation[]{annotation}), field.encoded()));
            } else if (annotation instanceof FieldMap) {
                if (!isFormEncoded) {
                    throw parameterError(p, "@FieldMap parameters can only be used with form encoding.");
                }
                return new ParameterHandler.FieldMap2<>(retrofit.stringConverter(String.class, new Annotation[0]), ((FieldMap) annotation).encoded());
            } else if (annotation instanceof Part) {
                if (!isMultipart) {
                    throw parameterError(p, "@Part parameters can only be used with multipart encoding.");
                }
                Part part = (Part) annotation;
                // An empty @Part name yields the shared handler for whole parts. A named part gets
                // fixed headers; for example, @Part("desc") gives Content-Disposition form-data;
                // name="desc", plus a Content-Transfer-Encoding taken from encoding().
                if (part.value().isEmpty()) {
                    return ParameterHandler.MultipartPartItem.INSTANCE;
                }
                Map<String, String> partHeaders = new HashMap<>();
                partHeaders.put("Content-Disposition", "form-data; name=\"" + part.value() + "\"");
                partHeaders.put("Content-Transfer-Encoding", part.encoding());
                return new ParameterHandler.Part2<>(Headers2.fromMap(partHeaders),
                        retrofit.requestBodyConverter(type, new Annotation[]{annotation}, methodAnnotations));
            } else if (annotation instanceof Body) {
                // @Body supplies the whole request body, so it is refused together with form or
                // multipart encoding.
                if (isFormEncoded || isMultipart) {
                    throw parameterError(p, "@Body parameters cannot be used with form or multi-part encoding.");
                }
                return new ParameterHandler.Body2<>(retrofit.requestBodyConverter(type, new Annotation[]{annotation}, methodAnnotations));
            }
            return null;
        }

        /** Arrays and iterables of a parameter send one item per element. */
        private static ParameterHandler<?> iterable(Type type, ParameterHandler<?> handler) {
            // Iterable is checked before array; any other type keeps the single-value handler.
            Class<?> rawType = Utils2.getRawType(type);
            if (Iterable.class.isAssignableFrom(rawType)) {
                return handler.forIterable();
            }
            if (rawType.isArray()) {
                return handler.forArray();
            }
            return handler;
        }

        private static Type elementType(Type type) {
            Class<?> rawType = Utils2.getRawType(type);
            // List<String> gives String and String[] gives String; a raw List is not
            // parameterized, so it stays List.
            if (Iterable.class.isAssignableFrom(rawType) && type instanceof java.lang.reflect.ParameterizedType) {
                return Utils2.getParameterUpperBound(0, (java.lang.reflect.ParameterizedType) type);
            }
            if (rawType.isArray()) {
                return rawType.getComponentType();
            }
            return type;
        }

        private RuntimeException methodError(String message, Object... args) {
            return methodError(null, message, args);
        }

        private RuntimeException methodError(Throwable cause, String message, Object... args) {
            // The message is formatted with args, and then the declaring class's simple name and
            // the method name are appended on an indented new line, as in "for method
            // Api.getUser".
            return new IllegalArgumentException(String.format(message, args) + "\n    for method "
                    + method.getDeclaringClass().getSimpleName() + "." + method.getName(), cause);
        }

        private RuntimeException parameterError(int p, String message, Object... args) {
            // Parameter numbers are 1-based, so p = 0 is reported as parameter #1. The suffix is
            // added before formatting, so args still fill the message's %s slots.
            return methodError(message + " (parameter #" + (p + 1) + ")", args);
        }
    }
}
