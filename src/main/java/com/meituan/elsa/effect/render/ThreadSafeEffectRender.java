/*
 * Wraps one renderer so that each forwarded call runs while holding a single reentrant lock, and
 * stops forwarding once release has run. Each forwarding method checks isActive before locking as
 * a cheap early exit, then checks again under the lock, because release may run on another thread
 * between the two checks. init and setModel also record progress in state, but only while it is
 * below 3. release sets state to 3 under the same lock, so any call that gets the lock afterwards
 * returns without reaching the renderer.
 */
package com.meituan.elsa.effect.render;

import android.content.Context;

import com.meituan.elsa.bean.config.ElsaInitConfig;
import com.meituan.elsa.bean.effect.ElsaEffectInfo;
import com.meituan.elsa.bean.effect.ElsaImageBuffer;
import com.meituan.elsa.bean.effect.ElsaModel;
import com.meituan.elsa.bean.egl.EglTriple;
import com.meituan.elsa.effect.render.impl.EffectRenderImpl;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 对EffectRenderImpl加锁访问；release之后的调用不再转发。
 */
public final class ThreadSafeEffectRender implements FrameRenderer {

    public final EffectRenderImpl renderer;

    /**
     * Guards every forwarding call and release, so calls into the renderer from different threads
     * never overlap.
     */
    public final ReentrantLock lock;

    // 0 已创建，1 已init，2 已setModel，3 已release
    public volatile int state = 0;

    public ThreadSafeEffectRender(final Context context) {
        renderer = new EffectRenderImpl(context);
        lock = new ReentrantLock();
    }

    @Override
    public final void release() {
        lock.lock();
        // Set before the renderer is released, so a caller blocked on the lock sees state 3 once
        // it gets the lock, and skips the renderer.
        state = 3;
        renderer.release();
        lock.unlock();
    }

    @Override
    public final int init(ElsaInitConfig config) {
        if (!isActive()) {
            return -1;
        }

        lock.lock();
        // Recheck under the lock: if release won the race since the first check, state stays at 3
        // instead of moving back to an active value, and -1 is returned.
        if (isActive()) {
            state = 1;
        }
        int result = isActive() ? renderer.init(config) : -1;
        lock.unlock();
        return result;

    }

    @Override
    public final int setModel(ElsaModel model) {
        if (!isActive()) {
            return -1;
        }

        lock.lock();
        if (isActive()) {
            state = 2;
        }
        int result = isActive() ? renderer.setModel(model) : -1;
        lock.unlock();
        return result;
    }

    @Override
    public final int addEffect(ElsaEffectInfo effectInfo) {
        if (!isActive()) {
            return -1;
        }

        lock.lock();
        int result = isActive() ? renderer.addEffect(effectInfo) : -1;
        lock.unlock();
        return result;
    }

    public final boolean isActive() {
        return state < 3;
    }

    @Override
    public final void setFaceCallback(IFaceDetectCallback callback) {
        if (!isActive()) {
            return;
        }

        lock.lock();
        if (isActive()) {
            renderer.setFaceCallback(callback);
        }
        lock.unlock();
    }

    @Override
    public final EglTriple render(int imageTexture) {
        if (!isActive()) {
            return null;
        }

        lock.lock();
        // A released renderer gives one of two results: null when the release is seen before
        // locking, and a zero-filled EglTriple when release ran between the first check and the
        // lock.
        EglTriple result = isActive() ? renderer.render(imageTexture) : new EglTriple(0, 0, 0);
        lock.unlock();
        return result;
    }

    @Override
    public final void setImageBuffer(ElsaImageBuffer imageBuffer) {
        if (!isActive()) {
            return;
        }

        lock.lock();
        if (isActive()) {
            renderer.setImageBuffer(imageBuffer);
        }
        lock.unlock();
    }

    @Override
    public final void setTexture(EglTriple texture) {
        if (!isActive()) {
            return;
        }

        lock.lock();
        if (isActive()) {
            renderer.setTexture(texture);
        }
        lock.unlock();
    }

    @Override
    public final int resize(int width, int height) {
        if (!isActive()) {
            return -1;
        }

        lock.lock();
        int result = isActive() ? renderer.resize(width, height) : -1;
        lock.unlock();
        return result;
    }
}
