/*
 * Returns the number hash info kept in the static FingerprintConfig2.cache, storing an empty one
 * on first use so that later calls share the same object. holder is a FingerprintConfig2 for get
 * or an AtomicBoolean for isLoaded, depending on which constructor was used.
 */
package com.meituan.android.common.fingerprint;

import android.content.Context;

import com.meituan.android.common.fingerprint.info.HashInfoWithNumber;
import com.meituan.android.common.fingerprint.utils.ValueSupplier;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class NumberInfoSupplier implements ValueSupplier {

    public final Object holder;

    public NumberInfoSupplier(Object holder) {
        this.holder = holder;
    }

    public NumberInfoSupplier() {
        this.holder = new AtomicBoolean();
    }

    @Override
    public Object get() {

        HashInfoWithNumber numberInfoWithHash = null;
        // The cast runs before the cache check, so holder must be a FingerprintConfig2 even when a
        // cached value already exists.
        FingerprintConfig2 config = (FingerprintConfig2) holder;
        if (FingerprintConfig2.cache.getHashInfoWithNumber() != null) {
            numberInfoWithHash = FingerprintConfig2.cache.getHashInfoWithNumber();
        } else {
            Context context = config.context;
            numberInfoWithHash = CustomerServiceUtils.emptyHashInfo();
            FingerprintConfig2.cache.setHashInfoWithNumber(numberInfoWithHash);
        }
        return numberInfoWithHash;
    }

    /**
     * Requires the no-argument constructor; the flag starts false and nothing here sets it.
     */
    public final boolean isLoaded() {
        return ((AtomicBoolean) holder).get();
    }

}
