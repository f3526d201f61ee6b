/*
 * Handles the synchronous recce.raptor bridge call, which edits the custom report tags on the
 * current RecceContext's report handler. The first argument names the action. set_custom_tags
 * reads the remaining arguments as key/value pairs, and remove_custom_tags reads them as tag
 * names. remove_all_custom_tags clears every tag. Each normal return is an empty byte array,
 * whether or not an action ran.
 */
package com.meituan.android.recce.bridge;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.reporter.RecceReportHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RaptorBridge extends RecceCustomApi {
    public static final String NAME = "recce.raptor";
    private static final String TAG = "RaptorBridge";

    private static final String RAPTOR_SET_CUSTOM_TAGS_ACTION = "set_custom_tags";
    private static final String RAPTOR_REMOVE_CUSTOM_TAGS_ACTION = "remove_custom_tags";
    private static final String RAPTOR_REMOVE_ALL_CUSTOM_TAGS_ACTION = "remove_all_custom_tags";

    @Override
    public byte[] onSyncBridgeInvoke(JsonArray args) throws Exception {
        Iterator<JsonElement> iterator = args.iterator();
        // An empty args array makes next() throw, and the exception leaves the method, since it
        // declares Exception.
        String action = iterator.next().getAsString();
        RecceContext recceContext = getRecceContext();
        // Without a context or a report handler, no tags change and the result is still an empty
        // array.
        if (recceContext != null) {
            RecceReportHandler recceReportHandler = recceContext.getReportHandler();
            if (recceReportHandler == null) {
                return new byte[0];
            }
            switch (action) {
                case RAPTOR_SET_CUSTOM_TAGS_ACTION:
                    Map<String, String> custormTags = new HashMap<>();
                    while (iterator.hasNext()) {
                        // The arguments after the action are read in pairs. For example,
                        // ["set_custom_tags","a","1","b","2"] gives {a=1, b=2}, and a repeated key
                        // keeps its last value. An odd count makes the second next() throw.
                        custormTags.put(iterator.next().getAsString(), iterator.next().getAsString());
                    }
                    recceReportHandler.updateCustomTags(custormTags);
                    break;
                case RAPTOR_REMOVE_CUSTOM_TAGS_ACTION:
                    List<String> customTags = new ArrayList<>();
                    while (iterator.hasNext()) {
                        customTags.add(iterator.next().getAsString());
                    }
                    recceReportHandler.removeCustomTags(customTags);
                    break;
                case RAPTOR_REMOVE_ALL_CUSTOM_TAGS_ACTION:
                    recceReportHandler.removeAllCustomTags();
                    break;
                // Unknown actions change nothing.
                default:
                    break;
            }
        }
        return new byte[0];
    }
}
