// Plain stand-in for the titans web container's permission callback (the engine is not rebuilt here).
package com.sankuai.titans.result;

public interface IRequestPermissionCallback {

    /** granted, and the guard's status code (greater than 0 when granted). */
    void onResult(boolean granted, int code);
}
