package com.meituan.passport.utils;

import com.meituan.passport.api.OpenApi;
import com.meituan.passport.exception.ApiException;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Plain stand-in for the sign-in server's client. The sign-in service (password, SMS code,
 * carrier one-key, third-party and face sign-in, account reopen, logout check) is not rebuilt:
 * every call of every API below fails with an ApiException saying so, through the Observable or
 * the Call the caller gets, so the pages show their error and nobody is signed in.
 */
public final class PassportApi {

    /** The code the stand-in's failures carry. */
    public static final int CODE_SERVICE_UNAVAILABLE = -1;
    public static final String MESSAGE = "The sign-in service is not available";

    private PassportApi() {
    }

    /** Carrier one-key sign-in. */
    public interface Api {
        Observable chinamobileLogin(Object phoneToken, Object token, Object phone, Object appId, Object bizId, Object sceneCode, Object extraToken, Map params);

        Observable chinatelecomLogin(Object phoneToken, Object token, Object phone, Object appId, Object bizId, Object sceneCode, Object extraToken, Map params);

        Observable chinaunicomLoginV2(Object phoneToken, Object sceneCode, Object loginExtra, Object token, Object phone, Object appId, Object bizId, Object scene, Object extraToken, Map params);
    }

    /** Bind, carrier, face sign-in and logout check. */
    public interface ApiService {
        Call bindGetMobile(Object params, Object commonParams, Object extraParams, Object ticket);

        Observable chinaunicomLoginV2(Object phoneToken, Object sceneCode, Object loginExtra, Object bizApVersion, Object thirdToken, Object appId, Object bizId, Object scene, Object extraToken, Map params);

        Call faceLogin(Map params, Object ticket, Object requestCode, Object responseCode, Object defaultParams);

        Call faceLoginApply(Map params, Object ticket, Object extra, Object from, Object defaultParams);

        Call logoutCheckV1(Object sessionId, Object componentName, Object logoutScene, Object logoutExtraInfo);
    }

    /** Unified network identity sign-in and the verify page data. */
    public interface Instance {
        Observable accessTokenOauth(Map params, Object source, Object a, Object b, Object c, Object d, Object e, Object requestCode, Object responseCode, Object f, Object g);

        Observable firstVerify(Map params, Object source, Object requestCode, Object extInfo, Object first, Object second, Object a, Object b);

        Observable getPageData(Object productParams, Object bizId, Object bizAction);

        Observable getRequestCode(Object params, Object appName, Object appId);
    }

    /** Password and SMS code sign-in. */
    public interface LoginApi {
        Observable bindMobileLoginCode(Map params, Object first, Object second);

        Observable bindmobilelogin(Map params, Object type, Object confirm, Object first, Object second);

        Observable loginv7(Map params, Object countryCode, Object extra, Object first, Object second);

        Observable mobileLoginv3(Map params, Object responseCode, Object first, Object second, Object appId, Object bizToken);

        Observable mobileLoginApply(Object mobile, Object countryCode, Object type, Object codeType, Object a, Object b, Object confirm, Object yodaToken, Object deviceId, Object recommendParam, Object loginAuthConfirm);

        Observable peaseRequestCode(Map params, Object a, Object b, Object configValue, Object c, Object yodaToken, Object deviceId);

        Observable ticketLogin(Map params, Object ticket, Object yodaToken, Object deviceId);

        Observable identifyVerify(Map params, Object yodaToken, Object deviceId);

        Observable verifyLogin(Map params, Object token, Object area, Object session, Object verifyToken);
    }

    public interface PageApi {
        Observable getPageData(Object route, Object pageCode, Object source);
    }

    public interface Service {
        Call checkOtherLoginTypes(Object commonParams, Object mobile, Object countryCode, Object appParams, Object authTicket);

        Observable bindPhone(Map params);

        Observable sendBindSmsCode(Map params);

        Observable sendSmsCode(Map params);

        Observable modifyPassword(Map params);

        Call updateOauthAvatar(Object token, Object type, Object accessToken, Object openId);

        Call updateUser(Object token, Object fields);

        Call uploadUserAvatar(Object token, Object picture);

        Call verifyLoginCall(Object params, Object openId, Object extra, Object appId, Object commonParams);
    }

    public interface UserApi {
        Observable userReopen(Map params, Object verifyToken, Object sessionId, Object yodaToken, Object deviceId);

        Observable refreshToken(Map params, Object token);
    }

    public static Api getApi() {
        return create(Api.class);
    }

    public static ApiService getApiService() {
        return create(ApiService.class);
    }

    public static Instance getInstance() {
        return create(Instance.class);
    }

    public static LoginApi getLoginApi() {
        return create(LoginApi.class);
    }

    public static OpenApi getOpenApi() {
        return create(OpenApi.class);
    }

    public static PageApi getPageApi() {
        return create(PageApi.class);
    }

    public static Service getService() {
        return create(Service.class);
    }

    public static UserApi getUserApi() {
        return create(UserApi.class);
    }

    /** Parameters the sign-in server would take with every call; there is no server, so none. */
    public static Map<String, Object> getAppParams() {
        return new HashMap<>();
    }

    public static Map<String, Object> getCommonParams() {
        return new HashMap<>();
    }

    public static Map<String, Object> getDefaultParam() {
        return new HashMap<>();
    }

    public static Map<String, Object> getExtraParams() {
        return new HashMap<>();
    }

    private static ApiException unavailable(String method) {
        return new ApiException(MESSAGE + " (" + method + ")", CODE_SERVICE_UNAVAILABLE, "passport");
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(Class<T> api) {
        // Unlike a generated HTTP client, this proxy sends nothing. An API method declared to
        // return Call gives a FailedCall. Any other method gives an Observable that errors with an
        // ApiException naming the method. The proxy answers Object's own methods itself: equals by
        // identity, hashCode by identityHashCode, and toString with a fixed text.
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class[]{api}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == args[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return api.getSimpleName() + " (sign-in service not available)";
                }
            }
            ApiException error = unavailable(method.getName());
            if (method.getReturnType() == Call.class) {
                return new FailedCall(error);
            }
            return Observable.error(error);
        });
    }

    /** A call that fails as soon as it runs. */
    private static final class FailedCall implements Call {
        private final ApiException error;
        private boolean executed;
        private boolean canceled;

        FailedCall(ApiException error) {
            this.error = error;
        }

        @Override
        public Response execute() throws IOException {
            executed = true;
            throw new IOException(error.getMessage(), error);
        }

        @Override
        public void enqueue(Callback2 callback) {
            executed = true;
            // The failure reaches the callback on the calling thread before enqueue returns, not
            // later from a network thread.
            callback.onFailure(this, error);
        }

        @Override
        public boolean isExecuted() {
            return executed;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public Call clone() {
            return new FailedCall(error);
        }

        @Override
        public Request request() {
            // No HTTP request stands behind this call, so it gives null.
            return null;
        }
    }
}
