/*
 * Controls indoor map display through a native peer: create binds it to a NativeMap, and then
 * enabling, masking, floor selection and building highlighting are forwarded to native methods.
 * Every method checks InnerInitializer.canNativeBeUsed first, and every method except create also
 * returns early while nativePtr is 0, so calls made before a successful create do nothing. Java
 * code never assigns nativePtr, so only the native side can make it nonzero. Errors go to
 * SdkExceptionHandler, except in setMask and setMaskColor, which have no try block.
 */
package com.meituan.mtmap.rendersdk;

@Deprecated
public class Indoor {
    /**
     * Native peer address; 0 means there is no native object to act on.
     */
    private long nativePtr = 0;

    @Deprecated
    public Indoor() {
    }

    @Deprecated
    public void create(NativeMap mapNative) {
        try {
            if (!InnerInitializer.canNativeBeUsed("Indoor.create")) {
                return;
            }
            nativeInitialize(mapNative);
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    private native void nativeInitialize(NativeMap mapNative);

    @Deprecated
    public void destroy() {
        try {
            if (!InnerInitializer.canNativeBeUsed("Indoor.destroy")) {
                return;
            }
            if (nativePtr == 0) {
                return;
            }
            nativeDestroy();
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    private native void nativeDestroy();

    @Deprecated
    public void enable() {
        try {
            if (!InnerInitializer.canNativeBeUsed("Indoor.enable")) {
                return;
            }
            if (nativePtr == 0) {
                return;
            }
            nativeEnable();
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    @Deprecated
    public void disable() {
        try {
            if (!InnerInitializer.canNativeBeUsed("Indoor.disable")) {
                return;
            }
            if (nativePtr == 0) {
                return;
            }
            nativeDisable();
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    @Deprecated
    public void setMask(boolean flag) {
        if (!InnerInitializer.canNativeBeUsed("Indoor.setMask")) {
            return;
        }
        if (nativePtr == 0) {
            return;
        }
        nativeSetMask(flag);
    }

    @Deprecated
    public void setMaskColor(float[] color) {
        if (!InnerInitializer.canNativeBeUsed("Indoor.setMaskColor")) {
            return;
        }
        if (nativePtr == 0) {
            return;
        }
        nativeSetMaskColor(color);
    }

    private native void nativeEnable();

    private native void nativeDisable();

    private native void nativeSetMask(boolean flag);

    private native void nativeSetMaskColor(float[] color);

    @Deprecated
    public void setIndoorFloor(long buildingAreaId, String floorName,int default1) {
        try {
            if (!InnerInitializer.canNativeBeUsed("Indoor.setIndoorFloor")) {
                return;
            }
            if (nativePtr == 0) {
                return;
            }
            nativeSetIndoorFloor(buildingAreaId, floorName,default1);
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    private native void nativeSetIndoorFloor(long buildingAreaId, String floorName,int default1);


    @Deprecated
    public void addHighlightBuilding(long buildingAreaId) {
        try {
            if (!InnerInitializer.canNativeBeUsed("Indoor.addHighlightBuilding")) {
                return;
            }
            if (nativePtr == 0) {
                return;
            }
            nativeAddHighlightBuilding(buildingAreaId);
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    private native void nativeAddHighlightBuilding(long buildingAreaId);


    @Deprecated
    public void removeHighlightBuilding(long buildingAreaId) {
        try {
            if (!InnerInitializer.canNativeBeUsed("Indoor.removeHighlightBuilding")) {
                return;
            }
            if (nativePtr == 0) {
                return;
            }
            nativeRemoveHighlightBuildingById(buildingAreaId);
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    private native void nativeRemoveHighlightBuildingById(long buildingAreaId);

    @Deprecated
    public void removeHighlightBuilding() {
        try {
            if (!InnerInitializer.canNativeBeUsed("Indoor.removeHighlightBuilding")) {
                return;
            }
            if (nativePtr == 0) {
                return;
            }
            nativeRemoveHighlightBuilding();
        } catch (Throwable e) {
            SdkExceptionHandler.handleException(e);
        }
    }

    private native void nativeRemoveHighlightBuilding();
}
