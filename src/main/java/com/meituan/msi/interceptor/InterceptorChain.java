/*
 * Runs an API request through an ordered list of interceptors and then invokes the request's
 * ApiCall. create builds the list from PowerReportInterceptor, any external interceptors,
 * BodyValidationInterceptor and PermissionInterceptor, sorted by ascending priority. Each proceed
 * call hands the next interceptor a new chain one index further on, carrying the same handler map.
 * After the last interceptor, the API handler is looked up by request name and passed to the
 * ApiCall. setHandlers must be called on the root chain before the first proceed so the map is
 * passed along.
 */
package com.meituan.msi.interceptor;

import androidx.annotation.NonNull;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.api.ApiCall;
import com.meituan.msi.api.ApiDispatcher;
import com.meituan.msi.api.ApiRequest;
import com.meituan.msi.api.ApiResponse;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.privacy.permission.MsiPermissionGuard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public final class InterceptorChain implements Interceptor.Chain {
    /**
     * Mutable and shared by reference. Each proceed copies this reference into the next chain, so
     * the map seen at the end of the chain is the one set before proceeding.
     */
    public Map<String, ApiHandler<?>> handlers;
    public final List<Interceptor> interceptors;
    public final ApiRequest<?> request;
    /**
     * The position of the interceptor that this chain's proceed call will run next; once it
     * reaches the list size, proceed invokes the API.
     */
    public final int index;

    public InterceptorChain(int index, ApiRequest<?> request, List<Interceptor> interceptors) {
        this.index = index;
        this.request = request;
        this.interceptors = interceptors;

    }

    public static <T> InterceptorChain create(ApiRequest<T> request, List<Interceptor> externalInterceptors,
                                              ApiDispatcher apiProvider, MsiPermissionGuard permissionGuard) {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new PowerReportInterceptor(apiProvider));
        // Called on every create.
        MsiEnvironment.init();
        if (externalInterceptors != null && !externalInterceptors.isEmpty()) {
            interceptors.addAll(externalInterceptors);
        }
        interceptors.add(new BodyValidationInterceptor());
        interceptors.add(new PermissionInterceptor(permissionGuard));
        // Sorting is ascending and stable, so ties keep their insertion order. For example,
        // external interceptors at 25 and 50 give the order Power(20), external(25), Body(30),
        // Permission(40), external(50), then the API call.
        Collections.sort(interceptors, new Comparator<Interceptor>() {
            @Override
            public int compare(Interceptor interceptor1, Interceptor interceptor2) {
                return interceptor1.priority() - interceptor2.priority();
            }
        });
        return new InterceptorChain(0, request, interceptors);
    }

    public ApiResponse<?> proceed(ApiRequest<?> request) throws ApiException {
        if (index < interceptors.size()) {
            // The interceptor at index receives a chain at index+1, so its own call to proceed
            // moves one step on rather than re-entering itself.
            InterceptorChain next = new InterceptorChain(index + 1, request, interceptors);
            next.handlers = handlers;
            return interceptors.get(index).intercept(next);
        }
        // Relies on PowerReportInterceptor having attached the ApiCall earlier in the chain.
        final ApiCall defaultCall = request.getApiCall();
        if (defaultCall == null) {
            throw new ApiException( "defaultCall is null");
        }
        // A missing map or an unknown name passes a null handler to invoke rather than failing
        // here.
        final ApiHandler<?> apiHandler = handlers == null ? null : handlers.get(request.getName());
        return (ApiResponse) defaultCall.invoke(apiHandler, request, request.callback());
    }

    public ApiRequest<?> getRequest() {
        return request;
    }

    @NonNull
    public MsiContext getMsiContext() {
        // Uses the same lookup as the end of proceed, so the handler here may be null.
        final ApiHandler<?> apiHandler = handlers == null ? null : handlers.get(request.getName());
        return new MsiContext(apiHandler, request, request.callback());
    }

    public void setHandlers(Map<String, ApiHandler<?>> handlers) {
        this.handlers = handlers;
    }
}
