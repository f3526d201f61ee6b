/*
 * Creates the A/B test service lazily with double-checked locking on the class. The volatile field
 * makes the finished object visible to every thread.
 */
package com.sankuai.meituan.abtestv2;

import android.content.Context;

/** Hands out the process's one A/B test service, made on first use. */
public final class ABTestFactory {

    private static volatile ABTestService2 instance;

    private ABTestFactory() {
    }

    public static ABTestService2 getInstance(Context context) {
        if (instance == null) {
            synchronized (ABTestFactory.class) {
                if (instance == null) {
                    // Keeps the application context when there is one. Only the first call's
                    // context is used; later ones are ignored.
                    Context app = context != null && context.getApplicationContext() != null
                            ? context.getApplicationContext() : context;
                    instance = new ABTestManager(app, null);
                }
            }
        }
        return instance;
    }
}
