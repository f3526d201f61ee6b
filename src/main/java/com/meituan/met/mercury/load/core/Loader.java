package com.meituan.met.mercury.load.core;

import java.util.Set;

/** A business's resource loader, as the web kernel's update tasks use it. */
public interface Loader {

    /** Points the loader at the delivery server's test environment. */
    void setTestEnv(boolean testEnv);

    /** Tells the callback the resources of the given names that the loader has. */
    void fetchResources(Set<String> resourceNames, DDLoadParams params, LoadCallback callback);
}
