/*
 * Entry point for clipboard work. Each starter method wraps the request in an init callback,
 * starts the clipboard library with it, and records that callback under the caller's context. The
 * real work (clearing, writing, or reading text and link) happens later in the callback's
 * onInitialized. Results come back through the abstract ClipCallback. Reads go through
 * readClipboardInternal, which delivers the link, then the text, then onInit. The three starter
 * methods are synchronized on the class, so their registrations into the shared map do not
 * interleave with each other.
 */
package com.sankuai.android.share.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.clipboard.ClipResultCallback;
import com.meituan.android.clipboard.ClipboardApi;
import com.meituan.android.common.horn2.storage.DeskDataUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 剪切板工具类
 *
 */
public final class ClipboardHelper {
    /**
     * 以 context 的 hashCode 为 token 保存已注册的初始化回调
     */
    public static final HashMap<String, ArrayList<ClipboardApi.InitCallback>> callbacksByContext = new HashMap<>();

    /**
     * 剪切板操作回调
     */
    public abstract static class ClipCallback {
        /**
         * 剪切板读取流程结束回调
         */
        public void onInit() {
        }

        /**
         * 读取剪切板连接信息成功
         *
         * @param text 剪切板中替换短链
         */
        public void onLink(String text) {
        }

        /**
         * 读取剪切板文本信息成功
         *
         * @param text 剪切板中文字
         */
        public void onText(String text) {
        }

        /**
         * 剪切板操作成功
         */
        public abstract void onSuccess();

        /**
         * 剪切板操作失败
         */
        public abstract void onFail();
    }

    /**
     * 初始化剪切板并清空内容
     *
     * @param application context
     */
    public static synchronized void initClipboard(Context application) {
        // Clearing is deferred to ClearClipCallback.onInitialized; nothing is cleared by this call
        // itself.
        ClearClipCallback initCb = new ClearClipCallback();
        ClipboardApi.init(application, initCb);
        // The callback is kept in callbacksByContext under the context's hash code; a null context
        // is simply not recorded.
        registerCallback(application, initCb);
    }

    /**
     * 文本写入剪切板
     *
     * @param context  context
     * @param label    label
     * @param text     jumpPath
     * @param extra    entry
     * @param callback callback
     */
    public static synchronized void copyText(Context context, String label, String text, String extra,
                                             ClipboardHelper.ClipCallback callback) {
        // label, text and extra are captured now but only written when the library signals it is
        // initialised.
        CopyTextCallback initCb = new CopyTextCallback(callback, label, text, extra);
        ClipboardApi.init(context, initCb);
        registerCallback(context, initCb);
    }

    /**
     * 文字读取
     *
     * @param context  context
     * @param callback callback
     */
    public static synchronized void pasteText(Context context, ClipboardHelper.ClipCallback callback) {
        PasteTextCallback initCb = new PasteTextCallback(callback);
        ClipboardApi.init(context, initCb);
        registerCallback(context, initCb);
    }

    /**
     * 读取剪切板文本和链接，并通过回调返回
     *
     * @param pasteKey    pasteKey
     * @param externalCb callback
     */
    public static void readClipboardInternal(String pasteKey, ClipboardHelper.ClipCallback externalCb) {
        // getText takes a result callback that maps the library's success or failure onto
        // externalCb; the failure code and exception are dropped.
        CharSequence text = ClipboardApi.getText(pasteKey, new ClipResultCallback() {
            @Override
            public void onSuccess() {
                externalCb.onSuccess();
            }

            @Override
            public void onFail(int code, Exception e) {
                externalCb.onFail();
            }
        });
        String link = ClipboardApi.getLink(pasteKey);
        // Null or empty text and link are both normalised to an empty string, so onLink and onText
        // never receive null.
        String textStr = "";
        if (!TextUtils.isEmpty(text)) {
            textStr = text.toString();
        }
        if (TextUtils.isEmpty(link)) {
            link = "";
        }
        DeskDataUtils.logShareTag(textStr);
        DeskDataUtils.logShareTag(link);
        // The caller sees onLink first, then onText, then onInit as the end-of-read signal.
        externalCb.onLink(link);
        externalCb.onText(textStr);

        externalCb.onInit();
    }

    /**
     * @param context 用context的HashCode作为token
     */
    public static void registerCallback(Context context, ClipboardApi.InitCallback callback) {
        if (context != null) {
            // Two contexts with equal hash codes share one list, and registering the same callback
            // twice adds it twice.
            String token = String.valueOf(context.hashCode());
            ArrayList<ClipboardApi.InitCallback> list = callbacksByContext.get(token);
            if (list == null) {
                list = new ArrayList<>();
                callbacksByContext.put(token, list);
            }
            list.add(callback);
        }
    }

    /**
     * 直接读取剪切板
     *
     * @param token    读取剪切板使用的 token
     * @param callback 外部回调
     */
    public static void readClipboard(String token, ClipboardHelper.ClipCallback callback) {
        // Skips clipboard initialisation and reads immediately with the given token.
        readClipboardInternal(token, callback);
    }

}
