/*
 * A single class implements three callback interfaces and serves as a wrapper for each. The wrap
 * factories store the object in target, and each callback casts target back to the type its
 * factory took and forwards to a static method of that type. A callback called on a delegate that
 * wraps another type fails with ClassCastException, and the getInstance singleton has a null
 * target.
 */
package com.meituan.android.common.sniffer;

import android.app.Dialog;
import android.content.Context;

import androidx.palette.graphics.Palette;

import com.meituan.android.common.fingerprint.FingerprintConfig2;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.android.identifycardrecognizer.widgets.PreviewFrameCallback;
import com.meituan.android.ocr.PayBaseCameraFragment;
import com.meituan.android.paybase.dialog.BasePayDialog;

/**
 * 将实现类以包装器的形式对外提供
 */
public final class SnifferDelegate implements ValueSupplier, Palette.PaletteAsyncListener,
        BasePayDialog.OnButtonClickListener {

    public Object target;

    public SnifferDelegate(Object target) {
        this.target = target;
    }

    public SnifferDelegate() {
    }

    public static Palette.PaletteAsyncListener wrapCallback(PreviewFrameCallback obj) {
        return new SnifferDelegate(obj);
    }

    /**
     * Lazily creates one shared delegate without a target, under the class lock.
     */
    public static SnifferDelegate getInstance() {
        if (sInstance == null) {
            synchronized (SnifferDelegate.class) {
                if (sInstance == null) {
                    sInstance = new SnifferDelegate();
                }
            }
        }
        return sInstance;
    }

    public static SnifferDelegate sInstance;

    public static ValueSupplier wrapFingerprint(FingerprintConfig2 obj) {
        return new SnifferDelegate(obj);
    }

    public static BasePayDialog.OnButtonClickListener wrapDialog(PayBaseCameraFragment obj) {
        return new SnifferDelegate(obj);
    }

    /**
     * Casts target to Context, so it works only when the wrapped object is one; on the singleton's
     * null target it returns null.
     */
    public final Context getContext2() {
        return (Context) target;
    }

    @Override
    public final void onGenerated(Palette palette) {
        PreviewFrameCallback.applyPalette((PreviewFrameCallback) target, palette);
    }

    @Override
    public final Object get() {
        return FingerprintConfig2.getFpResult((FingerprintConfig2) target);
    }


    @Override
    public final void onClickButton(Dialog dialog) {
        PayBaseCameraFragment.startIdnetifyCardTakePhoto((PayBaseCameraFragment) target);
    }
}
