/*
 * Static helpers used across the kernel: argument and range checks, status-code classification,
 * reflection over generic types, and in-memory buffering of response bodies. The type helpers
 * build on each other. getCallResponseType delegates to getParameterUpperBound, and getRawType
 * recurses through array component types and wildcard bounds. No state is shared, and the private
 * constructor keeps the class from being instantiated from outside.
 */
package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/** Helpers of the Retrofit kernel: argument checks, type reflection and body buffering. */
public final class Utils2 {
    private Utils2() {
    }

    /**
     * Returns its argument unchanged, so the check can be written inline in an assignment. A null
     * object raises NullPointerException carrying the given message.
     */
    public static <T> T checkNotNull(T object, String message) {
        if (object == null) {
            throw new NullPointerException(message);
        }
        return object;
    }

    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        // OR-ing offset and count is negative exactly when either one is, so one comparison covers
        // both signs. Writing the end check as arrayLength - offset < count avoids the overflow
        // that offset + count could hit. Example: length 10, offset 8 and count 3 give 2 < 3,
        // which throws.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException();
        }
    }

    public static boolean isSuccessful(int code) {
        // Only 200 through 299 count as success, so redirects and every code of 300 or above give
        // false.
        return code >= 200 && code < 300;
    }

    /**
     * Matches with isInstance, so an annotation of a subtype also counts and the first match ends
     * the scan. An empty array gives false.
     */
    public static boolean containsAnnotation(Annotation[] annotations, Class<? extends Annotation> cls) {
        for (Annotation annotation : annotations) {
            if (cls.isInstance(annotation)) {
                return true;
            }
        }
        return false;
    }

    /** A service must be an interface that extends no other interface. */
    public static <T> void validateServiceInterface(Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        if (service.getInterfaces().length > 0) {
            throw new IllegalArgumentException("API interfaces must not extend other interfaces.");
        }
    }

    /**
     * A generic array maps to the class of an array of its component's raw type, obtained by
     * creating a zero-length instance, so List<String>[] becomes List[].class. A type variable
     * maps to Object. A wildcard maps to the raw type of its first upper bound, so ? extends
     * Number gives Number.
     */
    public static Class<?> getRawType(Type type) {
        checkNotNull(type, "type == null");
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            Type componentType = ((GenericArrayType) type).getGenericComponentType();
            return java.lang.reflect.Array.newInstance(getRawType(componentType), 0).getClass();
        }
        if (type instanceof TypeVariable) {
            return Object.class;
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        // Any other Type implementation has no raw class this method can derive.
        throw new IllegalArgumentException("Expected a Class, ParameterizedType, or GenericArrayType, but <"
                + type + "> is of type " + type.getClass().getName());
    }

    /**
     * A wildcard argument is replaced by its first upper bound, so index 1 of Map<String, ?
     * extends Foo> gives Foo. An index outside [0, argument count) throws IllegalArgumentException
     * before the array is touched.
     */
    public static Type getParameterUpperBound(int index, ParameterizedType type) {
        Type[] types = type.getActualTypeArguments();
        if (index < 0 || index >= types.length) {
            throw new IllegalArgumentException("Index " + index + " not in range [0," + types.length + ") for " + type);
        }
        Type paramType = types[index];
        if (paramType instanceof WildcardType) {
            return ((WildcardType) paramType).getUpperBounds()[0];
        }
        return paramType;
    }

    /** The T of a Call&lt;T&gt; (or of any other one-parameter return type). */
    public static Type getCallResponseType(Type returnType) {
        // A raw return type has no type argument to read, so it is rejected instead of being
        // guessed.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }
        return getParameterUpperBound(0, (ParameterizedType) returnType);
    }

    /**
     * Plain classes are fully resolved. Parameterized types and generic arrays count as resolvable
     * only when every argument or component is. Type variables, wildcards and any other Type count
     * as unresolvable, so List<String> gives false while List<T> and List<? extends Foo> give
     * true.
     */
    public static boolean hasUnresolvableType(Type type) {
        if (type instanceof Class<?>) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            for (Type typeArgument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (hasUnresolvableType(typeArgument)) {
                    return true;
                }
            }
            return false;
        }
        if (type instanceof GenericArrayType) {
            return hasUnresolvableType(((GenericArrayType) type).getGenericComponentType());
        }
        return true;
    }

    /** Reads the whole body into memory, so it can be read after the connection is gone. */
    public static ResponseBody bufferBody(ResponseBody body) throws IOException {
        // Copies the source in 8192-byte chunks until read returns -1. A null source yields an
        // empty body of length 0.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = body.source();
        if (in != null) {
            byte[] chunk = new byte[8192];
            for (int n; (n = in.read(chunk)) != -1; ) {
                out.write(chunk, 0, n);
            }
        }
        // The bytes and content type are captured once. Each source() call then opens a fresh
        // stream over the same array, so the copy can be read any number of times, and
        // contentLength is the exact byte count.
        final byte[] bytes = out.toByteArray();
        final String contentType = body.contentType();
        return new ResponseBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return bytes.length;
            }

            @Override
            public InputStream source() {
                return new ByteArrayInputStream(bytes);
            }
        };
    }

    /**
     * Gives the same result as bufferBody.
     */
    public static ResponseBody readBody(ResponseBody body) throws IOException {
        return bufferBody(body);
    }
}
