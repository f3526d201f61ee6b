/*
 * Catches API exceptions that carry what is needed to retry a verification and hands those values
 * to a TicketListener instead of passing the exception on. Code 101190 carries JSON data with
 * requestCode and ticket fields. Codes 121048 and 121060 carry a URL-like string whose query may
 * hold requestCode, or else JSON with request_code, and they never yield a ticket. Other codes,
 * empty data or no live activity pass the exception on. A recognized code always ends the chain,
 * even when no value was found.
 */
package com.meituan.passport.handler.exception;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.paybase.password.utils.PasswordUtils;
import com.meituan.passport.exception.ApiException;

import java.net.URLDecoder;
import java.util.HashMap;

public final class RequestCodeCallbackHandler extends ApiExceptionHandler {

    public TicketListener listener;

    public RequestCodeCallbackHandler(FragmentActivity fragmentActivity, TicketListener listener) {
        // No error callback is given, so getConverter returns null for this handler.
        super(fragmentActivity, null);
        this.listener = listener;
    }

    @Override
    public final ApiException handleApiException(ApiException apiException) {
        if (apiException != null && getActivity() != null && !TextUtils.isEmpty(apiException.data)) {
            String requestCode = null;
            String ticket = null;
            if (apiException.code == 101190) {
                String data = apiException.data;
                // Malformed JSON or a non-object body throws, is reported through
                // PasswordUtils.onParseException, and leaves requestCode null.
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject object = parser.parse(data).getAsJsonObject();
                    if (object != null && object.has("requestCode")) {
                        requestCode = object.get("requestCode").getAsString();
                    }
                } catch (Exception e) {
                    PasswordUtils.onParseException();
                }
                // The ticket is parsed in its own try block, so a failure reading requestCode,
                // such as a non-string value, does not stop the ticket from being read.
                data = apiException.data;
                try {
                    JsonParser parser = new JsonParser();
                    JsonObject object = parser.parse(data).getAsJsonObject();
                    if (object != null && object.has("ticket")) {
                        ticket = object.get("ticket").getAsString();
                    }
                } catch (Exception e) {
                    PasswordUtils.onParseException();
                }
            } else if (apiException.code == 121048 || apiException.code == 121060) {
                String data = apiException.data;
                HashMap<String, String> map = new HashMap<>();
                if (data != null) {
                    String queryString;
                    String[] array = data.split("\\?", 2);
                    try {
                        if (array.length >= 2) {
                            queryString = array[1];
                            if (queryString != null) {
                                if (queryString.contains("&")) {
                                    String[] queryStringArray = queryString.split("&");
                                    for (int i = 0; i < queryStringArray.length; i++) {
                                        String value = queryStringArray[i].toString();
                                        String[] values = value.split("=");
                                        // A pair with no value, such as "a" or "a=", maps its key
                                        // to an empty string. For "a=b=c" only "b" is kept,
                                        // because parts after the second '=' are dropped.
                                        if (values.length <= 1) {
                                            map.put(URLDecoder.decode(values[0], "UTF-8"), "");
                                        } else {
                                            map.put(URLDecoder.decode(values[0], "UTF-8"), URLDecoder.decode(values[1], "UTF-8"));
                                        }
                                    }
                                } else {
                                    String value = queryString.toString();
                                    String[] values = value.split("=");
                                    if (values.length <= 1) {
                                        map.put(URLDecoder.decode(values[0], "UTF-8"), "");
                                    } else {
                                        map.put(URLDecoder.decode(values[0], "UTF-8"), URLDecoder.decode(values[1], "UTF-8"));
                                    }
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }

                }
                // A requestCode from the query wins; JSON request_code is tried only when the
                // query gave none. data cannot be null here because it was checked non-empty
                // above.
                if (map.size() > 0 && map.containsKey("requestCode")) {
                    requestCode = map.get("requestCode");
                } else if (data.contains("request_code")) {
                    try {
                        JsonParser parser = new JsonParser();
                        JsonObject object = parser.parse(data).getAsJsonObject();
                        requestCode = object.get("request_code").getAsString();
                    } catch (Exception e) {
                        PasswordUtils.onParseException();
                    }
                }

            } else {
                return apiException;
            }
            // Either value reaches the listener as null when it was absent or failed to parse.
            if (listener != null) {
                listener.retryResume(requestCode, ticket);
            }

            // A recognized code ends the chain here, even with no listener set.
            return null;
        }
        return apiException;
    }

    /** Runs the verification again with the request code and ticket the error carried. */
    public interface TicketListener {
        void retryResume(String requestCode, String ticket);
    }
}
