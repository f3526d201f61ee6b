/*
 * Exposes native logging to React Native code as the module MLiveLogModule. Each bridge method
 * turns the JavaScript message array into an Object array. It then hands that array, with the
 * given tag, to the matching LiveLog level.
 */
package com.dianping.live.live.utils.log.mrn;

import android.support.annotation.NonNull;

import com.dianping.live.live.utils.LiveLog;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;

import java.util.ArrayList;

public class MLiveLogModule extends BaseJavaModule {

    @ReactMethod
    public void debug(String tag, ReadableArray messages) {
        LiveLog.debug(tag, transferMessages(messages));
    }

    @ReactMethod
    public void info(String tag, ReadableArray messages) {
        LiveLog.info(tag, transferMessages(messages));
    }

    @ReactMethod
    public void error(String tag, ReadableArray messages) {
        // The JavaScript side supplies no throwable, so null is passed.
        LiveLog.error(tag, null, transferMessages(messages));
    }

    @NonNull
    @Override
    public String getName() {
        return "MLiveLogModule";
    }

    /**
     * A null array gives an empty argument list. Otherwise toArrayList converts the elements,
     * which are copied in order into an array of the same size.
     */
    private static Object[] transferMessages(ReadableArray messages) {
        if (messages == null) {
            return new Object[0];
        }
        int messagesSize = messages.size();
        Object[] messageList = new Object[messagesSize];
        ArrayList<Object> values = messages.toArrayList();
        for (int i = 0; i < messagesSize; i++) {
            // Every element keeps its converted JS value, whatever its type.
            messageList[i] = values.get(i);
        }
        return messageList;
    }
}
