package com.dianping.titans.js;

import android.app.Activity;
import android.content.Context;

/**
 * The page side of the JS bridge: the web container that a handler answers through.
 */
public interface JsHost {

    Activity getActivity();

    /** The page's activity, under the name the older handlers (jshandler.a_2) call it by. */
    default Activity j() {
        return getActivity();
    }

    Context getContext();

    /** Url of the page currently shown. */
    String getUrl();

    /** Runs a script in the page. */
    void loadJs(String script);

    /** The page's container (its Neo page core, say); a host that holds none answers null. */
    default Object getContainer() {
        return null;
    }
}
