/*
 * Declares an empty camera-control listener interface with no methods.
 */
package com.meituan.elsa.intf.cameracontrol;

public interface CameraControlListener {

}
