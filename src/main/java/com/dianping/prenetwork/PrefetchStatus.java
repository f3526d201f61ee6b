/*
 * Package-private lifecycle states; PrefetchModel sets SUCCESS and FAIL in its callbacks.
 */
package com.dianping.prenetwork;

import android.support.annotation.Keep;

@Keep
enum PrefetchStatus {

    INIT,
    ING,
    SUCCESS,
    FAIL,

    PREPARE,
    WAIT,
    INVALID

}
