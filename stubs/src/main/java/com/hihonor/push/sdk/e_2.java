package com.hihonor.push.sdk;

/**
 * Stand-in for the Honor push SDK's task runner (the vendor SDK is not served): runs the task on
 * the caller's thread.
 */
public final class e_2 {
    private e_2() {
    }

    public static void b(Runnable task) {
        task.run();
    }
}
