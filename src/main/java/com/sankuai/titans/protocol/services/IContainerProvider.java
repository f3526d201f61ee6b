package com.sankuai.titans.protocol.services;

import androidx.annotation.NonNull;

/**
 * An activity that hosts a web container built without an adapter (new TitansFragment()): the
 * container asks the activity for it.
 */
public interface IContainerProvider {
    @NonNull
    IContainerAdapter getIContainerAdapter();
}
