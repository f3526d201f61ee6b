/*
 * Turns a bind error that carries a user ticket into a confirm-then-retry step. handleError reads
 * the ticket from the error's JSON data; without one, the same error goes back down the stream.
 * With one, the server's message is shown for confirmation, and a confirmed answer starts a
 * ConfirmBindTask that holds this handler's request and callbacks, so the bind's outcome arrives
 * there rather than on the returned stream.
 */
package com.meituan.passport.oauthlogin.handler;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.passport.converter.ErrorCallback;
import com.meituan.passport.converter.SuccessCallback;
import com.meituan.passport.dialogs.ConfirmDialog;
import com.meituan.passport.exception.ApiException;
import com.meituan.passport.handler.resume.BaseResumeHandler;
import com.meituan.passport.oauthlogin.service.ConfirmBindTask;
import com.meituan.passport.pojo.BindStatus;
import com.meituan.passport.pojo.request.TicketRequest;

import rx.Observable;

/**
 * Resumes an unconfirmed bind that the server answers with a user ticket (the account must be
 * confirmed first): the user confirms the server's message, and ConfirmBindTask sends the bind
 * again with the ticket, to the same callbacks. Any other error is passed on.
 */
public final class OauthBindHandler extends BaseResumeHandler<BindStatus> {
    /**
     * Handed unchanged to the ConfirmBindTask, so the retried bind sends what the first one sent.
     */
    public final TicketRequest request;
    public final SuccessCallback successCallback;
    public final ErrorCallback errorCallback;

    public OauthBindHandler(FragmentActivity activity, TicketRequest request, SuccessCallback successCallback, ErrorCallback errorCallback) {
        super(activity);
        this.request = request;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public Observable<BindStatus> handleError(ApiException e, FragmentActivity activity) {
        String userTicket = userTicketOf(e);
        if (TextUtils.isEmpty(userTicket)) {
            return Observable.error(e);
        }
        // The flatMap returns an empty stream, so this resumed chain ends without a BindStatus;
        // the retry's success or failure is reported only through the task's listeners.
        return ConfirmDialog.show(e.getMessage(), activity).flatMap(confirmed -> {
            ConfirmBindTask task = new ConfirmBindTask(userTicket);
            task.setActivity(activity);
            task.setRequest(request);
            task.setSuccessListener(successCallback);
            task.setErrorHandler(errorCallback);
            task.retry();
            return Observable.<BindStatus>empty();
        });
    }

    /**
     * Null for empty data, for text that is not a JSON object or does not parse, or for a missing
     * key; e.g. {"userTicket":"t1"} gives t1, {"code":1} gives null.
     */
    static String userTicketOf(ApiException e) {
        if (TextUtils.isEmpty(e.data)) {
            return null;
        }
        try {
            JsonObject data = new JsonParser().parse(e.data).getAsJsonObject();
            return data.has("userTicket") ? data.get("userTicket").getAsString() : null;
        } catch (Exception ignore) {
            return null;
        }
    }
}
