/*
 * Four lifecycle callbacks an implementer receives: start, stop, resume, destroy.
 */
package com.meituan.metrics.sampler;

public interface Lifecycle2 {

    void onStart();

    void onStop();

    void onResume();

    void destroy();

}
