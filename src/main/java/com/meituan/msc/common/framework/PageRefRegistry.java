/*
 * Tracks, per appId, a list of page ids taken from AppLoader.getPageCount(). registerPage and
 * unregisterPage update the local pageRefs map under the class lock and then call remoteRegistry.
 * In the main process remoteRegistry is a LocalPageRefRegistry writing pendingPageRefs. In other
 * processes it is a proxy built by IPCInvoke.createProxy for MSCProcess.MAIN. hasMultipleRefs
 * reads pendingPageRefs.
 */
package com.meituan.msc.common.framework;

import androidx.annotation.NonNull;

import com.meituan.msc.common.process.MSCProcess;
import com.meituan.msc.common.process.ipc.IPCInvoke;
import com.meituan.msc.common.utils.CollectionUtils;
import com.meituan.msc.modules.apploader.AppLoader;
import com.meituan.msc.modules.apploader.AppLoaderImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 维护 appId 与页面引用的注册表；主进程内的记录通过 IPC 同步
 */
public final class PageRefRegistry {

    /**
     * Entries recorded by registerPage in the current process; guarded by the PageRefRegistry
     * class lock.
     */
    public final static HashMap<String, List<Integer>> pageRefs = new HashMap<>();
    /**
     * Entries written through LocalPageRefRegistry and read by hasMultipleRefs; guarded by the
     * same class lock as pageRefs.
     */
    public final static HashMap<String, List<Integer>> pendingPageRefs = new HashMap<>();

    public interface PageRefStore {
        void addRef(String appId, Integer pageId);

        void removeRef(String appId, Integer pageId);

        void clearAll();
    }

    /**
     * Chosen once in the static initializer depending on whether the current process is the main
     * process.
     */
    @NonNull
    public static PageRefStore remoteRegistry;

    public static final class LocalPageRefRegistry implements PageRefStore {
        /**
         * @param appId  appId
         * @param pageId pageId
         */
        @Override
        public void addRef(String appId, Integer pageId) {
            // Unboxing throws NullPointerException if pageId is null, before the lock is taken.
            int id = pageId;
            synchronized (PageRefRegistry.class) {
                // A list rather than a set, so adding the same id twice keeps two entries, and one
                // removeRef removes only one of them.
                List<Integer> pageRef = pendingPageRefs.get(appId);
                if (pageRef == null) {
                    pageRef = new ArrayList<>();
                }
                pageRef.add(id);
                pendingPageRefs.put(appId, pageRef);
            }
        }

        @Override
        public void removeRef(String appId, Integer pageId) {
            int id = pageId;
            synchronized (PageRefRegistry.class) {
                List<Integer> pageRef = pendingPageRefs.get(appId);
                if (pageRef != null) {
                    // Cast to Integer so List.remove(Object) removes the value, not the element at
                    // index id.
                    pageRef.remove((Integer) id);
                }
                // Drops the key once its list is empty, so the map holds only appIds with at least
                // one id.
                if (CollectionUtils.isEmpty(pageRef)) {
                    pendingPageRefs.remove(appId);
                }
                if (pendingPageRefs.isEmpty()) {
                }
            }
        }

        @Override
        public void clearAll() {
            synchronized (PageRefRegistry.class) {
            }
        }
    }

    static {
        if (MSCProcess.isMainProcess()) {
            remoteRegistry = new LocalPageRefRegistry();
        } else {
            remoteRegistry = (PageRefStore) IPCInvoke.createProxy(LocalPageRefRegistry.class, MSCProcess.MAIN);
        }
    }

    /**
     * @param appId appId
     * @return 该 appId 是否有多于一个页面引用
     */
    public static synchronized boolean hasMultipleRefs(String appId) {
        List<Integer> pageRef = pendingPageRefs.get(appId);
        if (CollectionUtils.isEmpty(pageRef)) {
            return false;
        }
        return pageRef.size() > 1;
    }

    /**
     * 记录页面对 app 的引用
     *
     * @param appId     appId
     * @param appLoader appLoader
     */
    public static void registerPage(String appId, AppLoader appLoader) {

        // The current page count is used as the id, so unregisterPage removes the entry only if
        // getPageCount() returns the same value then; otherwise the old id stays.
        int pageId = appLoader.getPageCount();
        synchronized (PageRefRegistry.class) {
            List<Integer> pageRef = pageRefs.get(appId);
            if (pageRef == null) {
                pageRef = new ArrayList<>();
            }
            pageRef.add(pageId);
            pageRefs.put(appId, pageRef);
        }

        remoteRegistry.addRef(appId, appLoader.getPageCount());
    }

    /**
     * 移除页面对 app 的引用
     *
     * @param appId     appId
     * @param appLoader appLoader
     */
    public static void unregisterPage(String appId, AppLoader appLoader) {
        // Casts to AppLoaderImpl, so passing any other AppLoader implementation throws
        // ClassCastException.
        AppLoaderImpl loader = (AppLoaderImpl) appLoader;
        int pageId = loader.getPageCount();
        synchronized (PageRefRegistry.class) {
            List<Integer> pageRef = pageRefs.get(appId);
            if (pageRef != null) {
                // Cast to Integer so the value is removed, not the element at that index.
                pageRef.remove((Integer) pageId);
            }
            if (CollectionUtils.isEmpty(pageRef)) {
                pageRefs.remove(appId);
            }
            if (pageRefs.isEmpty()) {
            }
        }

        remoteRegistry.removeRef(appId, loader.getPageCount());
    }

    public static void clearPageRefs(String appId) {
        synchronized (PageRefRegistry.class) {
        }
        remoteRegistry.clearAll();
    }
}
