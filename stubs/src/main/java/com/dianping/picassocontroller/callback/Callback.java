package com.dianping.picassocontroller.callback;

/** Stand-in for the Picasso renderer's bridge callback: the result goes back to the script. */
public interface Callback {
    void onResult(Object result);
}
