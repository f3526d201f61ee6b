package com.meituan.passport.interfaces;

/**
 * Hears the result of a carrier (one-key) token request.
 */
public interface OperatorListener {

    void onSuccess(OperatorLoginResult result);

    void onFail(int code, String message);

    /**
     * A carrier token: token with the carrier's auth code and extra data, or an access token with
     * its extra token when a cached pre-login result is reused.
     */
    class OperatorLoginResult {
        public String token;
        public String authCode;
        public String extraData;
        public String operatorExtra;
        public String accessToken;
        public String extraToken;

        @Override
        public String toString() {
            return "OperatorLoginResult{hasToken=" + (token != null || accessToken != null) + "}";
        }
    }

    /**
     * A token as a carrier SDK returns it, with the carrier's open id and, for one carrier, its
     * code and extra data.
     */
    class Result extends OperatorLoginResult {
        public String openId;
        public String unicomCode;
        public String unicomExtra;
    }
}
