package com.dianping.titans.js;

import com.dianping.bridge.BridgeResult;
import com.dianping.bridge.args.DownloadImageArgs;
import com.dianping.bridge.args.PlayVoiceArgs;

/**
 * The host's implementation of bridge methods that the container hands on (saving an image,
 * playing a recording). None is set unless the host sets one; the delegated handlers then say
 * their method is not supported.
 */
public abstract class JsHandlerDelegate {

    private static volatile JsHandlerDelegate instance;

    public static JsHandlerDelegate getInstance() {
        return instance;
    }

    public static void setInstance(JsHandlerDelegate delegate) {
        instance = delegate;
    }

    /** Whether the host takes the bridge type (10 downloadImage, 18 playVoice) itself. */
    public abstract boolean isTypeSupported(int type);

    public abstract void downloadImage(DownloadImageArgs args, IJSHandlerDelegate<Object> delegate);

    public abstract void playVoice(PlayVoiceArgs args, IJSHandlerDelegate<BridgeResult> delegate);
}
