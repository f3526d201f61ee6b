package com.meituan.android.mercury.msc.adaptor.callback;

/**
 * What the container's package loaders hear of one package resource load: the resource
 * callback under the name the loaders use.
 */
public interface MSCLoadCallback extends ResourceCallback {
}
