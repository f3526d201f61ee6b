/*
 * Runnable that requires the file cache instance to be non-null, then clears the shared reference;
 * failures are logged under EunomiaRuntime instead of thrown.
 */
package com.dianping.eunomia

import com.dianping.cache.Cache
import com.dianping.shield.env.ShieldEnv
import java.util.Objects
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

internal class ClearCacheTask(
    private val cacheRef: Ref.ObjectRef<Any?>,
    private val doneLatch: CountDownLatch,
) : Runnable {

    override fun run() {
        try {
            val fileCache = Cache.getInstance()
            Objects.requireNonNull(fileCache)
            cacheRef.element = null
        } catch (e: Exception) {
            val message = e.message ?: "readFile:failed"
            ShieldEnv.bridge.logError(EunomiaRuntime::class.java, message, "Eunomia")
        }
        // This sits after the catch, so waiters are released even when the cache lookup throws.
        doneLatch.countDown()
    }
}
