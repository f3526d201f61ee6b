package com.sankuai.titans.protocol.webcompat.jshost;

/**
 * Asked before the container closes its activity for the page; true means the host took care of
 * it and the activity stays.
 */
public interface OnActivityFinishListener {
    boolean onActivityFinish();
}
