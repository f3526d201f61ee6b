/*
 * Runs storage cleanup for the app's cache directories and plugs it into the CIPSStrategy clean
 * framework. buildStores trims the temp and usr directories under one strategy path to byte limits
 * chosen per scene, and returns both results under the keys "temp" and "usr". The static lruConfig
 * and namespace are set lazily and then reused by later calls, and registered keys build up in a
 * shared concurrent set. runStorageSweep registers a callback that gathers active engine keys,
 * including the standard process's keys over IPC, and merges the loader's and the package
 * attachment manager's clean requests.
 */
package com.meituan.msc.modules.storage;

import android.content.Context;

import androidx.annotation.NonNull;

import com.facebook.react.uimanager.u;
import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.met.mercury.load.core.ResourceLoader;
import com.meituan.met.mercury.load.core.ResourceLoaderManager;
import com.meituan.msc.common.process.MSCProcess;
import com.meituan.msc.common.process.ProcessHelper;
import com.meituan.msc.common.process.ipc.IPCInvoke;
import com.meituan.msc.common.utils.CollectionUtils;
import com.meituan.msc.common.utils.StoragePathUtils;
import com.meituan.msc.common.utils.FileBytesReader;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.EngineManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.codecache.CodeCacheConfig;
import com.meituan.msc.modules.update.packageattachment.PackageAttachmentManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;

public final class StorageCacheManager {
    public static volatile String namespace;
    public static volatile CIPSStrategy.LRUConfig lruConfig;
    public static CopyOnWriteArraySet<String> registeredKeys=new CopyOnWriteArraySet<>();

    // Limits are given in MB; a non-positive limit falls back to a per-scene default
    public static Map<String, CacheCleanResult> buildStores(Context context, String strategy, String scene, long tempMax, long usrMax){
        File tempStore;
        File store;
        String parent=StoragePathUtils.getStorageRoot(context);
        tempStore=StoragePathUtils.getTempDir(StoragePathUtils.getAppPath(parent,strategy));
        // Converts megabytes to bytes; for example, tempMax 100 gives 104857600 bytes.
        long max=tempMax*1048576L;
        // Only the appLaunch and enterBackground scenes replace a non-positive limit; for any
        // other scene a zero or negative limit goes to cleanTempDir unchanged.
        if(u.k(scene,"appLaunch")){
            if(max<=0){
                // Default temp limit at launch: 2048 MB in bytes.
                max=2147483648L;
            }
        }else if(u.k(scene,"enterBackground")&&max<=0){
            // Default temp limit in the background: 4096 MB, twice the launch default.
            max=4294967296L;
        }
        CacheCleanResult tempResult=FileBytesReader.cleanTempDir(tempStore,max);
        store =StoragePathUtils.getUsrDir(StoragePathUtils.getAppPath(parent, strategy));
        // Same megabyte conversion for the usr limit, whose defaults below are smaller: 200 MB at
        // launch and 400 MB in the background.
        long usrMax1 =usrMax*1048576;
        if(u.k(scene,"appLaunch")){
            if(usrMax1<=0){
                usrMax1 =209715200;
            }
        }else if(u.k(scene, "enterBackground")&&usrMax1<=0){
            usrMax1=419430400;
        }
        CacheCleanResult usrResult= FileBytesReader.cleanUsrDir(store, usrMax1);
        Map<String, CacheCleanResult> map=new HashMap<>();
        map.put("temp",tempResult);
        map.put("usr",usrResult);
        return map;
    }

    /**
     * Builds a clean item for one strategy name and weight, always at level 0 with no extra data.
     */
    public static CIPSStrategy.CleanItem newStrategyItem(String strategy, long weight){
        CIPSStrategy.CleanItem item=new CIPSStrategy.CleanItem();
        item.name=strategy;
        item.weight=weight;
        item.level=0;
        item.extra=null;
        return item;
    }

    /**
     * Wraps the given items in a new clean request whose keepKeys is null.
     */
    public static CIPSStrategy.CleanRequest newStrategyBatch(long size, int maxKeepCount, List<CIPSStrategy.CleanItem> items){
        CIPSStrategy.CleanRequest request=new CIPSStrategy.CleanRequest();
        request.items=items;
        request.keepKeys=null;
        return request;
    }

    @NonNull
    public final static CIPSStrategy.LRUConfig getLruConfig(){
        // Double-checked locking: the volatile field lets later calls skip the lock once a config
        // is stored.
        if(lruConfig==null){
            synchronized(StorageCacheManager.class){
                if(lruConfig==null){
                    lruConfig= CIPSStrategy.getLRUConfigWithFramework(MSCEnvHelper.getContext());
                }
                // When the framework gives no config, a fallback built from the code cache LRU
                // capacity is stored, so later calls reuse it and do not ask the framework again.
                if(lruConfig==null){
                    MSCLogger.e("getLRUConfigWithFramework null");
                    int i=CodeCacheConfig.INSTANCE.getLruCapacity();
                    lruConfig=new CIPSStrategy.LRUConfig(i,0);
                }
            }
        }
        return lruConfig;
    }

    public final static String getDefaultNamespace(){
        // The first call while namespace is unset runs initStrategy(3) and then sets the fixed
        // name "default"; later calls just return that name.
        if(namespace==null){
            CIPSStrategy.initStrategy(3);
            namespace="default";
        }
        return namespace;
    }

    public final static int getLruCapacity(){
        // Goes through getLruConfig, so this triggers the lazy load and returns the fallback
        // capacity when the framework gave no config.
        return getLruConfig().maxSize;
    }

    public final static int getStorageLimit(){
        return CIPSStrategy.getStorageLimit(MSCEnvHelper.getContext());
    }

    public final static boolean registerKey(String key){
        boolean registered;
        // XOR with true negates the result: a key counts as registered only when checkKey(3, key)
        // returns false, and only then is it added to the set, which ignores repeats.
        registered=CIPSStrategy.checkKey(3,key)^ true;
        if(registered){
            registeredKeys.add(key);
        }
        return registered;
    }

    public final static boolean isRegistered(String key){
        // A null key is reported as unregistered and is not looked up.
        if(key==null){
            return false;
        }
        return registeredKeys.contains(key);
    }

    public final static void runStorageSweep(){
        // Only registers the callback; the key gathering and request merging below run each time
        // CIPSStrategy calls it.
        CIPSStrategy.registerCleanCallback(new Callable<CIPSStrategy.CleanRequest>() {
            @Override
            public CIPSStrategy.CleanRequest call() throws Exception{
                CIPSStrategy.CleanRequest cleanRequest=null;
                ResourceLoader fl=ResourceLoaderManager.getLoader("msc");
                // Keys of engines in this process; keys from the standard process are added to
                // this same set.
                Set<String> keys =EngineManager.getActiveKeys();
                MSCProcess currentProcess=MSCProcess.STANDARD;
                // Also collect the keys held by the standard process when it runs separately
                if(!currentProcess.isCurrentProcess()){
                    // The IPC call is made only when the standard process is alive, and a null or
                    // empty reply adds nothing.
                    if(ProcessHelper.isProcessAlive(currentProcess.getProcessName())){
                        StorageKeyProvider provider=(StorageKeyProvider)IPCInvoke.getProxy(EngineStorageKeyProvider.class, currentProcess);
                        List<String> providedKeys=provider.getKeys();
                        if(providedKeys!=null&&!providedKeys.isEmpty()){
                            keys.addAll(providedKeys);
                        }
                    }
                }
                // The loader builds its request from the combined key set.
                CIPSStrategy.CleanRequest flRequest=fl.getCleanRequest(keys);
                CIPSStrategy.CleanRequest ppmRequest=PackageAttachmentManager.getInstance().buildCleanRequest();
                // Merge both requests when both are present, otherwise use whichever exists
                if(flRequest!=null){
                    if(ppmRequest==null) {
                        return flRequest;
                    }else{
                        // Items and keepKeys from both requests are joined with
                        // CollectionUtils.concat into one new request.
                        List<CIPSStrategy.CleanItem> clearKeys=CollectionUtils.concat(flRequest.items, ppmRequest.items);
                        List<String> keepKeys=CollectionUtils.concat(flRequest.keepKeys, ppmRequest.keepKeys);
                        cleanRequest=new CIPSStrategy.CleanRequest();
                        cleanRequest.items=clearKeys;
                        cleanRequest.keepKeys=keepKeys;
                        return cleanRequest;
                    }
                }else{
                    // With no loader request, the attachment request is used as it is, so the
                    // callback returns null when neither source has a request.
                    cleanRequest=ppmRequest;
                }
                return cleanRequest;
            }
        });
    }

}
