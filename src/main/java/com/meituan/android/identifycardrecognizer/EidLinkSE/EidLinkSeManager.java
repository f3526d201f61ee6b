/*
 * Wraps an EidLinkSE reader for NFC reads of ID cards and travel documents, and reuses the same
 * class for two unrelated roles chosen by the constructor. The Context constructor builds the
 * reader, and getInstance shares a single instance of it across threads. readIDCard2 and
 * readTravel2 forward a tag to that reader, and release2 frees it and clears the shared instance
 * so the next getInstance builds a new reader. wrap and fromString store a FingerprintConfig2 or a
 * String instead, which get() and execute() use. Each method casts sdk to the type its role
 * expects, so an instance must only be used through the methods that match how it was built.
 */
package com.meituan.android.identifycardrecognizer.EidLinkSE;

import android.app.Activity;
import android.content.Context;
import android.nfc.Tag;

import com.eidlink.idocr.sdk.EidLinkSE;
import com.eidlink.idocr.sdk.EidLinkSEFactory;
import com.eidlink.idocr.sdk.bean.EidlinkInitParams;
import com.eidlink.idocr.sdk.listener.OnGetResultListener;
import com.meituan.android.common.fingerprint.FingerprintConfig2;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.meituan.msc.modules.api.appLifecycle.AppLifecycleLog;
import com.sankuai.eh.component.service.utils.thread.SafeRunnable;
import com.sankuai.ehcore.horn.HornUtils;

import java.util.concurrent.ConcurrentHashMap;

public final class EidLinkSeManager implements ValueSupplier, SafeRunnable.Task {
    /**
     * Volatile so the unlocked first read in getInstance sees a fully built instance published by
     * another thread.
     */
    public static volatile EidLinkSeManager instance;
    // Holds the EidLinkSE SDK, a fingerprint config or a horn key, depending on the constructor used.
    public Object sdk;

    /**
     * The instance keeps its released reader in sdk; only the shared reference is cleared, so
     * callers must fetch a fresh manager through getInstance afterwards.
     */
    public final void release2() {
        if (this.sdk != null) {
            ((EidLinkSE) this.sdk).release();
        }
        instance = null;
    }

    public final void readIDCard2(Activity act, Tag tag, OnGetResultListener onGetResultListener) {
        // The read is dropped without calling the listener when the activity is gone or finishing
        // or any argument is null, so callers get no callback in those cases.
        if (act == null || act.isDestroyed() || act.isFinishing() || tag == null || onGetResultListener == null) {
            return;
        }
        if (this.sdk != null) {
            ((EidLinkSE) this.sdk).readIDCard(1, tag, onGetResultListener);
        }
    }

    public final void readTravel2(Activity act, Tag tag, String documentNo, String birthDate, String expiryDate, OnGetResultListener onGetResultListener) {
        if (act == null || act.isDestroyed() || act.isFinishing() || tag == null || onGetResultListener == null) {
            return;
        }
        // The travel port is set again before every travel read, from pickCode(true), while the
        // reader itself was built with pickCode(false).
        if (this.sdk != null) {
            ((EidLinkSE) this.sdk).setHttpReadTravelPort(AppLifecycleLog.pickCode(true));
            ((EidLinkSE) this.sdk).readTravel(tag, documentNo, birthDate, expiryDate, true, onGetResultListener);
        }
    }

    public EidLinkSeManager() {
        this.sdk = new ConcurrentHashMap<>();
    }

    public EidLinkSeManager(Context context) {
        if (this.sdk != null) {
            return;
        }
        // The reader is created once per manager from the context, an app id, a host, a code from
        // pickCode(false) and a fixed port.
        EidLinkSE eidLinkSE = EidLinkSEFactory.getEidLinkSE(new EidlinkInitParams(context, "YOUR_EIDLINK_APP_ID", "es.eidlink.com", AppLifecycleLog.pickCode(false), 52302));
        this.sdk = eidLinkSE;
        eidLinkSE.setGetDataFromSdk(false);
    }

    /**
     * Double-checked locking: only the first caller's context builds the reader, and contexts
     * passed later are ignored until release2 clears the instance.
     */
    public static EidLinkSeManager getInstance(Context context) {
        EidLinkSeManager result = instance;
        if (result == null) {
            synchronized (EidLinkSeManager.class) {
                result = instance;
                if (result == null) {
                    result = new EidLinkSeManager(context);
                    instance = result;
                }
            }
        }
        return result;
    }

    public EidLinkSeManager(Object sdk) {
        this.sdk = sdk;
    }

    /**
     * The returned supplier is only meant for get(), which casts sdk back to FingerprintConfig2.
     */
    public static ValueSupplier wrap(FingerprintConfig2 fingerprintConfig) {
        return new EidLinkSeManager(fingerprintConfig);
    }

    @Override // com.meituan.android.common.fingerprint.utils.ValueSupplier
    public final Object get() {
        // The result comes from FingerprintConfig2.supplyValue using the config stored by wrap.
        return FingerprintConfig2.supplyValue((FingerprintConfig2) this.sdk);
    }

    /**
     * The returned task is only meant for execute(), which casts sdk back to String.
     */
    public static SafeRunnable.Task fromString(String hornKey) {
        return new EidLinkSeManager(hornKey);
    }

    @Override // com.sankuai.eh.component.service.utils.thread.SafeRunnable.Task
    public final void execute() {
        HornUtils.handle((String) this.sdk);
    }
}
