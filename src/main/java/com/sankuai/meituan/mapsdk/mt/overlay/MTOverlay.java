package com.sankuai.meituan.mapsdk.mt.overlay;

import com.sankuai.meituan.mapsdk.maps.interfaces.IMapElement;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in base of the map engine's overlays (the native renderer is not rebuilt): an overlay
 * keeps its options and state in Java and draws nothing. initJNIInstance attaches it to an engine:
 * it gets a pointer and an element id, which its listener is told; remove detaches it once.
 */
public abstract class MTOverlay implements IMapElement {

    /** Told when the engine has given the overlay its id, and when it is removed. */
    public interface OverlayListener {
        void onElementIdReady(String elementId);

        void onElementRemoved();
    }

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    public OverlayListener listener;
    public long enginePtr;
    public long nativePtr;
    public String id;
    public boolean removed;

    public void setListener(OverlayListener listener) {
        this.listener = listener;
    }

    /** Attaches the overlay to the engine behind enginePtr; an engine pointer of 0 attaches nothing. */
    public void initJNIInstance(long enginePtr) {
        if (enginePtr == 0L || nativePtr != 0L) {
            return;
        }
        this.enginePtr = enginePtr;
        long n = NEXT_ID.getAndIncrement();
        this.nativePtr = n;
        this.id = getClass().getSimpleName() + "_" + n;
        if (listener != null) {
            listener.onElementIdReady(id);
        }
    }

    public long getNativePtr() {
        return nativePtr;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        nativePtr = 0L;
        if (listener != null) {
            listener.onElementRemoved();
        }
    }
}
