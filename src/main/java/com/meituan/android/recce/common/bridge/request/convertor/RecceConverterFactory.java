/*
 * Supplies the Gson-based converters used by the request Retrofit: JSON request bodies, typed
 * response bodies and pass-through strings. The three short overrides delegate to the
 * longer-signature methods and pass a null Retrofit, which none of those methods reads.
 */
package com.meituan.android.recce.common.bridge.request.convertor;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.recce.utils.GsonProvider;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.http.POST;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public final class RecceConverterFactory extends Converter.Factory {

    /**
     * Takes the value of the first POST annotation as the request path. With no POST annotation,
     * or if reading the annotations throws, the path stays empty.
     */
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {

        String requestPath = "";
        try {
            if (annotations != null && annotations.length > 0) {
                for (Annotation annotation : annotations) {
                    if (annotation instanceof POST) {
                        requestPath = ((POST) annotation).value();
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }

        return new RecceResponseBodyConverter<>(TypeToken.get(type), requestPath);
    }

    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {

        // Serialization uses the adapter that the shared GsonProvider instance supplies for the
        // declared type.
        return new RecceRequestBodyConverter<>(GsonProvider.getInstance().getAdapter(TypeToken.get(type)));
    }

    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returns a converter only for String and null for any other type.
        return type == String.class ? new RecceStringConverter() : null;
    }

    // The tree's retrofit asks its factories under these names: requestBodyConverter(type,
    // annotations) for a response body and responseConverter(type) for a request body.
    @Override
    public Converter requestBodyConverter(Type type, Annotation[] annotations) {
        return responseBodyConverter(type, annotations, null);
    }

    @Override
    public Converter responseConverter(Type type) {
        // No annotations are known at this point, so empty arrays are passed.
        return requestBodyConverter(type, new Annotation[0], new Annotation[0], null);
    }

    @Override
    public Converter stringConverter(Type type, Annotation[] annotations) {
        return stringConverter(type, annotations, null);
    }
}
