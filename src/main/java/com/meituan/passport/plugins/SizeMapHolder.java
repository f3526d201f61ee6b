/*
 * Holds one untyped field, map, whose role is set by the constructor. It is either a HashMap from
 * AspectRatio to a sorted set of Size values, or a PasswordVerifier that button clicks are
 * forwarded to. Each method casts map to the role it needs, so using the wrong kind of holder
 * throws ClassCastException. getInstance shares a single size-map holder.
 */
package com.meituan.passport.plugins;

import android.app.Dialog;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.camerainterface.camera.Size;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.android.paybase.password.verifypassword.PasswordVerifier;
import com.meituan.passport.api.UserCenterCallback;

import java.util.HashMap;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * @description：包含一个map，每个key对应一个其可用的size
 */
public final class SizeMapHolder implements BasePayDialog.OnButtonClickListener {

    public static volatile SizeMapHolder instance;

    // 仅当 mode 为 1 时创建 map
    public SizeMapHolder(int mode) {
        // Any mode but 1 leaves map null, and every size method then throws NullPointerException.
        if (mode != 1) {
            return;
        }
        this.map = new HashMap<Object, Object>();
    }

    public static SizeMapHolder getInstance() {
        if (instance == null) {
            // Double-checked locking: the volatile field makes the fully built holder visible to
            // threads that skip the lock.
            synchronized (SizeMapHolder.class) {
                if (instance == null) {
                    instance = new SizeMapHolder(1);
                }
            }
        }
        return instance;
    }

    public final boolean addSize(Size size) {
        Set keys = ((HashMap) map).keySet();
        // HashMap key order is unspecified, so when several ratios match, which set receives the
        // size is not fixed.
        for (Object a : keys) {
            AspectRatio aspectRatio = (AspectRatio) a;
            if (aspectRatio.matches(size)) {
                SortedSet sizes = (SortedSet) ((HashMap) map).get(aspectRatio);
                if (sizes.contains(size)) {
                    // Duplicate item
                    return false;
                }
                sizes.add(size);
                return true;
            }
        }
        // No existing ratio for this item.
        SortedSet sortedSet = new TreeSet();
        sortedSet.add(size);
        ((HashMap) map).put(AspectRatio.of(size.getWidth(), size.getHeight())
                , sortedSet);
        return true;
    }

    public SizeMapHolder(PasswordVerifier verifyPassword) {
        this.map = verifyPassword;
    }

    public static BasePayDialog.OnButtonClickListener create(PasswordVerifier verifier) {
        return new SizeMapHolder(verifier);
    }

    public Object map;

    public final void clear() {
        ((HashMap) map).clear();
    }

    /**
     * Succeeds only if the held object implements UserCenterCallback.
     */
    public final UserCenterCallback getCallback() {
        return (UserCenterCallback) map;
    }

    public final Set<AspectRatio> getRatios() {
        return ((HashMap<AspectRatio, Object>) map).keySet();
    }

    public final SortedSet getSizesForRatio(AspectRatio ratio) {
        return (SortedSet) ((HashMap) map).get(ratio);
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        PasswordVerifier.handleButtonClick((PasswordVerifier) map);
    }
}
