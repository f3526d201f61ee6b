/*
 * Reports image loads from Picasso's global listeners to BaseMonitor's pv, for a random sample of
 * monitor instances. init must be called to register the instance. A successful load with
 * cacheType 0 stores a LoadRecord in pendingEntry, and the next onResponse reports success only if
 * its URL equals that record's URL, then clears the slot. Every load failure is logged through
 * MCCodeLog, and it is reported as a failure only on sampled instances. Because pendingEntry is a
 * single field, each uncached success replaces any record still waiting for its response.
 */
package com.meituan.retail.common.monitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dianping.monitor.impl.BaseMonitor;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.common.android.app.config.StorageConfig;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.common.android.utils.StringParser;
import com.meituan.retail.common.MCCodeLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.ImageLoadListener;
import com.squareup.picasso.ImageResponse;
import com.squareup.picasso.ImageResponseListener;

import java.util.Map;

public final class ImageLoadMonitor extends BaseMonitor implements ImageLoadListener, ImageResponseListener {


    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds at most one record; each sampled uncached success overwrites it, and every onResponse
     * clears it whether or not the URL matched.
     */
    public ImageLoadMonitor.LoadRecord pendingEntry;
    /**
     * Decided once in the constructor and never changed afterwards.
     */
    public boolean sampled;
    /**
     * url and duration are set in onLoadSucceeded; statusCode is added in onResponse just before
     * reporting.
     */
    public static final class LoadRecord {
        public static ChangeQuickRedirect changeQuickRedirect;
        public String url;
        public long duration;
        public int statusCode;
    }

    public ImageLoadMonitor(int pageType) {
        super(PageRenderUtils.getAppContext(), pageType);
        Object[] args = new Object[] { pageType };
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 2172431)) {
            PatchProxy.accessDispatch(args, this, redirect, 2172431);
            return;
        }
        Object[] sampleArgs = new Object[0];
        if (PatchProxy.isSupport(sampleArgs, this, changeQuickRedirect, 5706927)) {
            this.sampled = (Boolean) PatchProxy.accessDispatch(sampleArgs, this, changeQuickRedirect, 5706927);
        } else {
            // Math.random() is in [0, 1), so a rate of 0.1 samples about one instance in ten, a
            // rate of 0 or less samples none, and 1 or more samples all.
            final float sampleRate = StringParser.parseFloat(StorageConfig.getInstance().getSharedValue("com.meituan.retail.image_monitor_sample_rate"));
            this.sampled = Math.random() < sampleRate;
        }
    }


    /**
     * Yields "" for a missing key, a null value or a non-String value, e.g. an Integer 5 gives ""
     * rather than "5".
     */
    public static String getStringValue(@NonNull final Map<String, Object> map,
                                        @NonNull final String valueKey) {
        Object[] args = new Object[] { map, valueKey };
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, redirect, 3300324)) {
            return (String) PatchProxy.accessDispatch(args, null, redirect, 3300324);
        }
        final Object value = map.get(valueKey);
        return value instanceof String ? (String) value : "";
    }

    public final void init() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 2429164)) {
            PatchProxy.accessDispatch(args, this, redirect, 2429164);
            return;
        }
        // Both listeners are required: the load listener creates pending records and the response
        // listener completes them.
        Picasso.addLoadListener(this);
        Picasso.addResponseListener(this);
    }

    @Override
    public final void onLoadFailed(@NonNull Map<String, Object> inputParams,
                        @NonNull Map<String, Object> outputParams) {
        Object[] args = new Object[] { inputParams, outputParams };
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 11635330)) {
            PatchProxy.accessDispatch(args, this, redirect, 11635330);
            return;
        }
        final String url = getStringValue(outputParams, "transformedUrl");
        final String cause = getStringValue(outputParams, "errorMsg");
        // A missing URL or error message shows up as an empty part; the error message is also
        // appended to the log tag, e.g. "RETImageView/error" + "timeout".
        final String reason = "load pic failed: " + url + ", cause is: " + cause;
        MCCodeLog.getInstance().e("RETImageView/error" + cause, reason);
        if (this.sampled) {
            // Failures carry no record, so statusCode and duration are reported as 0.
            reportImageLoad(false, null);
        }
    }

    public final void reportImageLoad(final boolean isSuccess, @Nullable final LoadRecord record) {
        Object[] args = new Object[] { isSuccess ? (byte) 1 : (byte) 0, record };
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 1816913)) {
            PatchProxy.accessDispatch(args, this, redirect, 1816913);
            return;
        }
        final String imageHost = "mall.shop.example/picture2";
        // 0 marks success and -12000 marks failure; these go to pv together with the status code
        // and duration.
        final int errorCode = isSuccess ? 0 : -12000;
        final int statusCode = record == null ? 0 : record.statusCode;
        // The long duration is narrowed to int, so a value beyond int range would wrap.
        final int httpDuration = record == null ? 0 : (int) record.duration;
        // imageHost is the same fixed string for every report, whatever the real image URL.
        pv(0, imageHost, 0, 0, errorCode, 0, statusCode, httpDuration);
    }

    @Override
    public final void onLoadSucceeded(@NonNull Map<String, Object> inputParams,
                        @NonNull Map<String, Object> outputParams) {
        Object[] args = new Object[] { inputParams, outputParams };
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 9286268)) {
            PatchProxy.accessDispatch(args, this, redirect, 9286268);
            return;
        }
        // Only sampled instances build records, and a record is the only way onResponse can report a
        // success.
        if (this.sampled) {
            Object[] typeArgs = new Object[] { outputParams, "cacheType" };
            int cacheType;
            if (PatchProxy.isSupport(typeArgs, null, changeQuickRedirect, 7963823)) {
                cacheType = (Integer) PatchProxy.accessDispatch(typeArgs, null, changeQuickRedirect, 7963823);
            } else {
                Object type = outputParams.get("cacheType");
                // A missing or non-Integer cacheType is treated as 0, so such loads still produce
                // a record.
                cacheType = (type instanceof Integer) ? (int) type : 0;
            }
            // Any other cacheType creates no record, so that load never yields a success report.
            if (cacheType == 0) {
                final LoadRecord entry = new LoadRecord();
                entry.url = getStringValue(outputParams, "transformedUrl");
                Object[] durationArgs = new Object[] { inputParams, "totalDuration" };
                if (PatchProxy.isSupport(durationArgs, null, changeQuickRedirect, 11058149)) {
                    entry.duration = (Long) PatchProxy.accessDispatch(durationArgs, null, changeQuickRedirect, 11058149);
                } else {
                    Object dur = inputParams.get("totalDuration");
                    // The duration comes from inputParams, not outputParams; a missing or non-Long
                    // value gives 0.
                    entry.duration = (dur instanceof Long) ? (long) dur : 0;
                }
                this.pendingEntry = entry;
            }
        }
    }

    @Override
    public final void onResponse(@NonNull ImageResponse metadata) {
        Object[] args = new Object[] { metadata };
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 15380146)) {
            PatchProxy.accessDispatch(args, this, redirect, 15380146);
            return;
        }
        final LoadRecord entry = this.pendingEntry;
        final String expectedUrl = metadata.getUrl();
        // Reports only when the pending URL equals metadata.getUrl(). entry.url is never null here,
        // since getStringValue returns "" for missing values.
        if (entry != null && TextUtils.equals(expectedUrl, entry.url)) {
            // The status code comes from the response, so the success report combines the two
            // callbacks' data.
            entry.statusCode = metadata.getStatusCode();
            reportImageLoad(true, entry);
        }
        // Cleared unconditionally, so a response for a different URL discards the waiting record
        // without reporting it.
        this.pendingEntry = null;
    }

    @Override
    public final String getUnionid() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 12560746)) {
            return (String) PatchProxy.accessDispatch(args, this, redirect, 12560746);
        }
        return UuidProvider.getUuid();
    }
}
