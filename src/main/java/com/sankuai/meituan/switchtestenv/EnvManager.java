/*
 * Keeps the switch screens' environment state in static fields that every screen shares: the group
 * tree, the selected leaf group, and the module URLs of one environment. refresh and loadUrls
 * fetch through DevOnekeySwitchTestEnvRetrofit, and their callbacks parse the answers into the
 * lists and notify listeners. init has to run first. Without a context, setGroups selects nothing,
 * setUrls ignores kept URLs and persist does nothing. applySelection and clearSelection rewrite
 * each module's current URL, persist it and notify the EnvListeners.
 */
package com.sankuai.meituan.switchtestenv;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The test environments of the switch screens: the group tree from the test-env server, the
 * selected group, and the module URLs of an environment. The selection and each module's current
 * URL are kept in the "mtplatform_oneclick" storage channel.
 */
final class EnvManager {
    static final String CHANNEL = "mtplatform_oneclick";
    static final List<EnvGroup> groups = new CopyOnWriteArrayList<>();
    static final List<EnvUrl> allUrls = new CopyOnWriteArrayList<>();
    static final List<EnvRefreshListener> refreshListeners = new CopyOnWriteArrayList<>();
    static final List<EnvListener> envListeners = new CopyOnWriteArrayList<>();
    /**
     * Only a leaf group can become selected, because find skips any group that has children.
     */
    static volatile EnvGroup selectedGroup;
    /**
     * Holds the application context when one exists, so this static field doesn't keep a screen's
     * context alive.
     */
    static volatile Context context;

    private EnvManager() {
    }

    interface EnvRefreshListener {
        void onEnvsChanged();
    }

    interface UrlListListener {
        void onUrlsChanged();
    }

    static final class EnvGroup {
        final int id;
        final String name;
        final List<EnvGroup> children;
        /**
         * Whether the list shows this group's children; countGroups and findGroup read it to map
         * rows to groups.
         */
        boolean expanded;

        EnvGroup(int id, String name, List<EnvGroup> children) {
            this.id = id;
            this.name = name;
            this.children = children;
        }
    }

    static final class EnvUrl {
        String moduleName;
        String currentUrl;
        String envName;
        String envHttpUrl;
        String envHttpsUrl;
        String prodName;
        String prodHttpUrl;
        String prodHttpsUrl;
    }

    static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    static CIPStorageCenter storage() {
        return CIPStorageCenter.instance(context, CHANNEL, 2);
    }

    static void addRefreshListener(EnvRefreshListener listener) {
        refreshListeners.add(listener);
    }

    static void addEnvListener(EnvListener listener) {
        envListeners.add(listener);
    }

    /** Rows the list shows: each group, and the children of each expanded group. */
    static int countGroups(List<EnvGroup> list) {
        // Counts depth-first. For example, groups A (expanded, with children B and C) and D give 4
        // rows: A, B, C, D.
        int count = 0;
        for (EnvGroup group : list) {
            count++;
            if (group.expanded) {
                count += countGroups(group.children);
            }
        }
        return count;
    }

    /** The group shown at a row, counted as countGroups counts; null past the end. */
    static EnvGroup findGroup(int position, List<EnvGroup> list) {
        // Walks the rows in the same order as countGroups. With the tree above, position 2 passes
        // A (row becomes 1), enters A's 2 children and returns C. Position 3 skips A and its
        // children (3-1-2=0) and returns D.
        int row = position;
        for (EnvGroup group : list) {
            if (row == 0) {
                return group;
            }
            row--;
            if (group.expanded) {
                int inside = countGroups(group.children);
                if (row < inside) {
                    return findGroup(row, group.children);
                }
                row -= inside;
            }
        }
        return null;
    }

    /** Fetches the group tree again; the listener and the refresh listeners hear when it came. */
    static void refresh(final EnvRefreshListener listener) {
        DevOnekeySwitchTestEnvRetrofit.fetchEnvList(new DevOnekeySwitchTestEnvRetrofit.EnvListListener() {
            @Override
            public void onEnvListLoaded(Map data) {
                setGroups(data);
                // setGroups has already called every registered refresh listener, so listener is
                // called here only when it isn't one of them. This keeps it from hearing twice.
                if (listener != null && !refreshListeners.contains(listener)) {
                    listener.onEnvsChanged();
                }
            }

            @Override
            public void onEnvListFailed() {
            }
        });
    }

    /** Reads the server's answer {"data": [{"id", "name", "children": [...]}]}. */
    static void setGroups(Map data) {
        // Children are parsed recursively; a missing or non-list "data" gives an empty tree.
        List<EnvGroup> parsed = parseGroups(data.get("data"));
        groups.clear();
        groups.addAll(parsed);
        // The kept envId is looked up again in the new tree. If it is gone or is no longer a leaf,
        // selectedGroup becomes null.
        int selectedId = context == null ? -1 : storage().getInteger("envId", -1);
        selectedGroup = find(groups, selectedId);
        for (EnvRefreshListener l : refreshListeners) {
            l.onEnvsChanged();
        }
    }

    static List<EnvGroup> parseGroups(Object value) {
        List<EnvGroup> result = new ArrayList<>();
        if (value instanceof List) {
            for (Object item : (List) value) {
                if (item instanceof Map) {
                    Map m = (Map) item;
                    Object id = m.get("id");
                    // A missing or non-numeric id becomes -1, and a missing name becomes the text
                    // "null".
                    result.add(new EnvGroup(id instanceof Number ? ((Number) id).intValue() : -1,
                            String.valueOf(m.get("name")), parseGroups(m.get("children"))));
                }
            }
        }
        return result;
    }

    static EnvGroup find(List<EnvGroup> list, int id) {
        for (EnvGroup group : list) {
            // Matches leaves only. A parent with that id is passed over, and its children are
            // searched instead.
            if (group.id == id && group.children.isEmpty()) {
                return group;
            }
            EnvGroup inner = find(group.children, id);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Loads the URLs of an environment; cached ones serve unless force asks for a new fetch. */
    static void loadUrls(int envId, final UrlListListener listener, boolean force) {
        // Cached URLs serve only when some are loaded, the URL cache exists and they belong to
        // envId. For example, after setUrls(data, 7), loadUrls(7, l, false) calls l at once
        // without fetching.
        if (!force && !allUrls.isEmpty() && DevOnekeySwitchTestEnvRetrofit.envUrlCache != null
                && envId == storedUrlsEnv) {
            listener.onUrlsChanged();
            return;
        }
        DevOnekeySwitchTestEnvRetrofit.fetchEnvUrlList(envId, new DevOnekeySwitchTestEnvRetrofit.EnvUrlListener() {
            @Override
            public void onEnvUrlLoaded(Map data, int id) {
                setUrls(data, id);
                if (listener != null) {
                    listener.onUrlsChanged();
                }
            }

            @Override
            public void onEnvUrlFailed(int id) {
            }
        });
    }

    /**
     * The environment whose URLs allUrls holds; it stays -1 until setUrls first runs.
     */
    static volatile int storedUrlsEnv = -1;

    /**
     * Reads {"data": [{"moduleName", "envName", "envHttpUrl", "envHttpsUrl", "prodName",
     * "prodHttpUrl", "prodHttpsUrl"}]}; a module's current URL is the one kept for it, else the
     * production https one.
     */
    static void setUrls(Map data, int envId) {
        List<EnvUrl> parsed = new ArrayList<>();
        Object list = data.get("data");
        if (list instanceof List) {
            for (Object item : (List) list) {
                if (item instanceof Map) {
                    Map m = (Map) item;
                    EnvUrl url = new EnvUrl();
                    // Each field is cast to String, so a non-string value in the answer throws
                    // ClassCastException.
                    url.moduleName = (String) m.get("moduleName");
                    url.envName = (String) m.get("envName");
                    url.envHttpUrl = (String) m.get("envHttpUrl");
                    url.envHttpsUrl = (String) m.get("envHttpsUrl");
                    url.prodName = (String) m.get("prodName");
                    url.prodHttpUrl = (String) m.get("prodHttpUrl");
                    url.prodHttpsUrl = (String) m.get("prodHttpsUrl");
                    // A module's URL is kept under "url_" plus its module name, not per
                    // environment. It therefore carries over to any environment whose list has the
                    // same module.
                    url.currentUrl = context == null ? url.prodHttpsUrl : storage().getString("url_" + url.moduleName, url.prodHttpsUrl);
                    parsed.add(url);
                }
            }
        }
        allUrls.clear();
        allUrls.addAll(parsed);
        // Set only after the list is filled; loadUrls' cache test compares against it.
        storedUrlsEnv = envId;
    }

    /** Keeps the selection and each module's current URL. */
    static void persist() {
        if (context == null) {
            return;
        }
        CIPStorageCenter storage = storage();
        EnvGroup selected = selectedGroup;
        if (selected != null) {
            storage.setInteger("envId", selected.id);
        } else {
            // Removing envId means setGroups selects nothing after the next fetch.
            storage.remove("envId");
        }
        for (EnvUrl url : allUrls) {
            storage.setString("url_" + url.moduleName, url.currentUrl);
        }
    }

    /** The selected group's environment: each module goes to its test URL. */
    static void applySelection(final boolean forceRefresh) {
        final EnvGroup selected = selectedGroup;
        if (selected == null) {
            return;
        }
        // force is true, so the URLs are always fetched again before being switched.
        loadUrls(selected.id, new UrlListListener() {
            @Override
            public void onUrlsChanged() {
                for (EnvUrl url : allUrls) {
                    // Prefers https; a module with neither test URL gets null.
                    url.currentUrl = url.envHttpsUrl != null ? url.envHttpsUrl : url.envHttpUrl;
                }
                persist();
                notifyEnvListeners(forceRefresh);
            }
        }, true);
    }

    /** No environment: each module goes back to its production URL. */
    static void clearSelection() {
        // Unlike applySelection, works on the URLs already loaded, without fetching.
        selectedGroup = null;
        for (EnvUrl url : allUrls) {
            // Prefers production https and falls back to production http.
            url.currentUrl = url.prodHttpsUrl != null ? url.prodHttpsUrl : url.prodHttpUrl;
        }
        persist();
        notifyEnvListeners(false);
    }

    static void notifyEnvListeners(boolean forceRefresh) {
        for (EnvListener l : envListeners) {
            l.onEnvChanged(forceRefresh);
        }
    }
}
