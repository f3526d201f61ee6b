/*
 * Returns the engine manager's active keys copied into a new list; the storage sweep fetches them
 * from the standard process through an IPC proxy.
 */
package com.meituan.msc.modules.storage;

import com.meituan.msc.modules.engine.EngineManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class EngineStorageKeyProvider implements StorageKeyProvider{


    @Override
    public final List<String> getKeys(){
        Set<String> keys=EngineManager.getActiveKeys();
        return new ArrayList<>(keys);
    }


}
