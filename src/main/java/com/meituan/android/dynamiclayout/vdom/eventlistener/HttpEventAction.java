/*
 * Runs a template's HTTP action. The url and the variable name are computed from the action's
 * attributes in the caller's expression context. The body is fetched on a new background thread,
 * and the parsed JSON object is posted back to the main looper, where it is stored on the root
 * context and the tree is refreshed. Any failure while fetching or parsing is logged as an
 * ActionException and leaves the tree unchanged.
 */
package com.meituan.android.dynamiclayout.vdom.eventlistener;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.android.dynamiclayout.exception.ActionException;
import com.meituan.android.dynamiclayout.expression.ExpressionContext;
import com.meituan.android.dynamiclayout.utils.DynamicLog;
import com.meituan.android.dynamiclayout.vdom.RootContext;
import com.meituan.android.dynamiclayout.vdom.VNode;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * "HttpEvent": fetches "url" off the main thread; its JSON answer becomes the tree's variable
 * "name", and the tree's nodes take their attributes again.
 */
public class HttpEventAction extends EventAction {

    public HttpEventAction(ActionInfo actionInfo) {
        super(actionInfo);
    }

    @Override
    public void execute(JSONObject data, final RootContext rootContext, ExpressionContext context, VNode node) {
        final String url = actionInfo.calculateString(context, "url");
        final String name = actionInfo.calculateString(context, "name");
        // An empty url ends the action before any thread starts. An empty name still fetches, but
        // then only refreshes.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // setVariable and refresh change the tree, so they run on the main thread rather than on
        // the fetching one.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                // A body that is not a JSON object, such as a JSON array, makes this constructor
                // throw, which lands in the catch below.
                final JSONObject answer = new JSONObject(fetch(url));
                main.post(() -> {
                    if (!TextUtils.isEmpty(name)) {
                        rootContext.setVariable(name, answer);
                    }
                    rootContext.refresh();
                });
            } catch (Exception e) {
                DynamicLog.logError("HttpEventAction", new ActionException(actionInfo, e));
            }
        }, "HttpEventAction").start();
    }

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies chunks of up to 4096 bytes until read returns -1 at end of stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
