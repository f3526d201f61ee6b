/*
 * One class fills several roles, each reading the single untyped target field as a different type.
 * As the shared touch tracker returned by getInstance, it uses onTouchEvent to keep a TouchRecord
 * in target. Instances from wrap hold a FingerprintContext and act as a ValueSupplier. Instances
 * from wrapActivity hold a PhotoSelectorActivity and forward selected photos to it. For the
 * PathProvider methods, target must be an MSCEngine, whose RuntimeService answers each call. Every
 * method casts target, so calling a method of another role throws ClassCastException when target
 * holds a different type.
 */
package com.meituan.metrics.view.event;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.meituan.android.common.fingerprint.FingerprintConfig2;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.android.identifycardrecognizer.PhotoSelectorActivity;
import com.meituan.metrics.Metrics;
import com.meituan.msc.lib.interfaces.RuntimeService;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.provider.PathProvider;
import com.sankuai.meituan.fingerprint.FingerprintContext;

import java.io.File;
import java.util.List;

public final class TouchRecordManager implements ValueSupplier, PhotoSelectorActivity.OnPhotosSelectedListener, PathProvider {
    public Object target;

    public static TouchRecordManager instance;

    /**
     * Lazily creates the shared instance, with no target, under the class lock so that concurrent
     * first calls get the same object.
     */
    public static TouchRecordManager getInstance() {
        synchronized (TouchRecordManager.class) {
            if (instance == null) {
                instance = new TouchRecordManager();
            }
            return instance;
        }
    }

    /**
     * Each call returns a new instance bound to target; nothing is cached.
     */
    public static ValueSupplier wrap(FingerprintContext target) {
        return new TouchRecordManager(target);
    }

    public static PhotoSelectorActivity.OnPhotosSelectedListener wrapActivity(PhotoSelectorActivity target) {
        return new TouchRecordManager(target);
    }

    public TouchRecordManager(Object target) {
        this.target = target;
    }

    public TouchRecordManager() {
    }

    /**
     * ACTION_DOWN starts a new record, replacing the previous one. Other events are ignored until
     * a down has arrived. Only ACTION_MOVE changes the record, and only until moved becomes true;
     * after that, the move coordinates stay at the first position beyond the slop. With a slop of
     * 8, a down at (100, 100) and a move to (105, 109) set moved, since 9 > 8; a difference of
     * exactly 8 does not.
     */
    public final void onTouchEvent(MotionEvent event) {
        Logger2.debugFormat("RCF", "TouchRecordManager.touchEvent", event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            target = new TouchRecord();
            TouchRecord touchRecord = getTouchRecord();
            touchRecord.downX = event.getX();
            touchRecord.downY = event.getY();
        } else {
            TouchRecord touchRecord = getTouchRecord();
            if (touchRecord == null) {
                return;
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE && !touchRecord.moved) {
                // The slop is read from the Metrics context on every move until movement is
                // detected.
                int mTouchSlop = ViewConfiguration.get(Metrics.getInstance().getContext()).getScaledTouchSlop();

                float moveX = event.getX();
                float moveY = event.getY();
                touchRecord.moveX = moveX;
                touchRecord.moveY = moveY;
                //超过 touch slop 则视为有移动行为
                if (Math.abs(touchRecord.downX - moveX) > mTouchSlop ||
                        Math.abs(touchRecord.downY - moveY) > mTouchSlop) {
                    touchRecord.moved = true;
                }
            }
        }
    }

    /**
     * Null before the first down; throws ClassCastException on an instance whose target is another
     * type.
     */
    public final TouchRecord getTouchRecord() {
        return (TouchRecord) target;
    }

    /**
     * Initializes FingerprintConfig2 with the wrapped context and always returns null.
     */
    @Override
    public final Object get() {
        FingerprintConfig2.initialize((FingerprintContext) target);
        return null;
    }

    @Override
    public final String getTempDir() {
        // The RuntimeService is looked up on every call, here and in each path method below.
        MSCEngine context = (MSCEngine) target;
        RuntimeService service = context.getModule(RuntimeService.class);
        return service.getTempDir();
    }

    @Override
    public final String getUsrDir() {
        MSCEngine context = (MSCEngine) target;
        RuntimeService service = context.getModule(RuntimeService.class);
        return service.getUsrDir();
    }

    @Override
    public final File getRootDir() {
        MSCEngine context = (MSCEngine) target;
        RuntimeService service = context.getModule(RuntimeService.class);
        return service.getRootDir();
    }

    @Override
    public final String resolvePath(String path) {
        MSCEngine context = (MSCEngine) target;
        RuntimeService service = context.getModule(RuntimeService.class);
        return service.resolvePath(path);
    }

    @Override
    public final String toMsiFileUrl(String path) {
        MSCEngine context = (MSCEngine) target;
        RuntimeService service = context.getModule(RuntimeService.class);
        // Prefix and path are joined as they are, with no separator added.
        return service.getMsiFileUrlPrefix() + path;
    }

    @Override
    public final void onPhotosSelected(List selectedResults) {
        PhotoSelectorActivity.handlePhotosSelected((PhotoSelectorActivity) target, selectedResults);
    }

    /**
     * Every path is reported as writable, and by isPrivate below as not private.
     */
    @Override
    public final boolean isReadOnly(String path) {
        return false;
    }

    @Override
    public final boolean isPrivate(String path) {
        return false;
    }

    /**
     * Type 0 prefixes "tmp_" to ext, so ("png", 0) gives "tmp_png"; any other type returns ext
     * unchanged.
     */
    @Override
    public final String getTempFileName(String ext, int type) {
        return type == 0 ? ("tmp_" + ext) : ext;
    }
}
