/*
 * Wraps a SurfaceTexture and the Surface built on it so that a producer can draw frames which a GL
 * thread later latches into a texture. onFrameAvailable sets a flag and signals a condition;
 * updateTexImage consumes that flag or waits briefly for it. release wakes any waiter before
 * freeing both native objects. One ReentrantLock guards the flag and the texture calls, and
 * attach, update and release do nothing once release has run.
 */
package com.meituan.elsa;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.annotation.Keep;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

@Keep
public class ElsaSurface implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "ElsaSurface";

    private final SurfaceTexture surfaceTexture;
    private final Surface surface;

    private final ReentrantLock mLock;
    private final Condition mCondition;
    private volatile boolean mFinish;
    private volatile boolean mFrameAvailable;

    public ElsaSurface(int texId, long eglCtx) {
        surfaceTexture = new SurfaceTexture(texId);
        surface = new Surface(surfaceTexture);
        mLock = new ReentrantLock();
        mCondition = mLock.newCondition();
        mFinish = false;
        mFrameAvailable = false;
        surfaceTexture.setOnFrameAvailableListener(this);
    }

    public void attachTexToSurface(int texId) {
        if (mFinish) {
            return;
        }
        mLock.lock();
        try {
            // Detaches the texture from the current GL context, then attaches it to texId. A
            // runtime failure from either call is only printed.
            surfaceTexture.detachFromGLContext();
            surfaceTexture.attachToGLContext(texId);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Setting the flag under the same lock that updateTexImage holds while checking it means a
        // frame arriving just before a wait is still seen.
        mLock.lock();
        try {
            mFrameAvailable = true;
            mCondition.signalAll();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
    }

    public void release() {
        if (mFinish) {
            return;
        }
        mLock.lock();
        mFinish = true;
        try {
            // 解除可能存在的wait情况
            mCondition.signalAll();
            // The native objects are released while the lock is held.
            surfaceTexture.release();
            surface.release();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            mLock.unlock();
        }
    }

    public void updateTexImage() {
        if (mFinish) {
            return;
        }
        mLock.lock();
        try {
            // Checked again under the lock, because release may have finished between the unlocked
            // check and lock().
            if (mFinish) {
                return;
            }
            if (mFrameAvailable) {
                surfaceTexture.updateTexImage();
                mFrameAvailable = false;
            } else {
                boolean notRendered = true;
                int numRetries = 2;
                while (notRendered && numRetries > 0) {
                    // At most two waits of 10 ms each. await releases the lock, so
                    // onFrameAvailable can run meanwhile.
                    if (!mCondition.await(10, TimeUnit.MILLISECONDS)) {
                        notRendered = true;
                    } else {
                        notRendered = false;
                    }
                    // Woken by release, so return without touching the released texture.
                    if (mFinish) {
                        return;
                    }
                    // frameAvailable能唤醒wait
                    if (mFrameAvailable) {
                        mFrameAvailable = false;
                        surfaceTexture.updateTexImage();
                        notRendered = false;
                    }
                    --numRetries;
                }
                if (notRendered) {
                    DebugLogger2.logError("ElsaLog_", TAG, "updateTexImage: time out not render ");
                    // After the timeout, the texture is updated anyway.
                    surfaceTexture.updateTexImage();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Restores the interrupt flag that await cleared when it threw.
            Thread.currentThread().interrupt();
        } finally {
            mLock.unlock();
        }
    }

    public Surface getSurface() {
        return surface;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }
}
