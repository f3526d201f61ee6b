package com.meituan.passport.api;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.pojo.CompassData;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;

import java.io.IOException;

/**
 * Plain stand-in for the factory of the sign-in server's account API: the sign-in service is not
 * rebuilt, so the sign-in configuration request fails and the app keeps its defaults (every
 * sign-in way on).
 */
public final class AccountApiFactory {

    private static final AccountApiFactory INSTANCE = new AccountApiFactory();

    public static AccountApiFactory getInstance() {
        return INSTANCE;
    }

    public AccountApi create() {
        // Each getCompassLoginData call returns a new FailedCall that sends no request. Its
        // enqueue hands the error to the callback at once, and its execute throws.
        return () -> new FailedCall<>();
    }

    private static final class FailedCall<T> implements Call<T> {
        private final ApiException error = new ApiException("The sign-in service is not available", -1, "passport");
        private boolean executed;
        private boolean canceled;

        @Override
        public Response<T> execute() throws IOException {
            executed = true;
            throw new IOException(error.getMessage(), error);
        }

        @Override
        public void enqueue(Callback2<T> callback) {
            executed = true;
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
        public Call<T> clone() {
            return new FailedCall<>();
        }

        @Override
        public Request request() {
            return null;
        }
    }
}
