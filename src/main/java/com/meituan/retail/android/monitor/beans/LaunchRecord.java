/*
 * Builds a launch record through LaunchRecordBuilder. newBuilder returns a builder whose type
 * starts as "unknown", markColdLaunch switches it to "coldLaunch", and build passes the builder to
 * the LaunchRecord constructor. Every constructor and method first asks Robust PatchProxy whether
 * a patch is registered for its id. If one is, the patched code runs instead of the body and,
 * where the method returns something, its result is returned.
 */
package com.meituan.retail.android.monitor.beans;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class LaunchRecord {
    public static ChangeQuickRedirect changeQuickRedirect;

    public LaunchRecord(LaunchRecordBuilder launchRecordBuilder) {
        Object[] objArr = {launchRecordBuilder};
        ChangeQuickRedirect changeQuickRedirect = LaunchRecord.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 5583139)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 5583139);
        } else {
            // The builder's type is read but not stored
            String type = launchRecordBuilder.type;
        }
    }

    public static LaunchRecordBuilder newBuilder() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = LaunchRecord.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 4856367)) {
            return (LaunchRecordBuilder) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 4856367);
        }
        return new LaunchRecordBuilder();
    }

    public static final class LaunchRecordBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Launch kind label; among the builder's own methods, only markColdLaunch replaces the
         * initial "unknown".
         */
        public String type;

        public LaunchRecordBuilder() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 134646)) {
                PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 134646);
            } else {
                this.type = "unknown";
            }
        }

        public final LaunchRecordBuilder markColdLaunch() {
            // The hook's argument array carries the literal label, not a caller value, because the
            // method takes no parameters.
            Object[] objArr = {"coldLaunch"};
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 4447979)) {
                return (LaunchRecordBuilder) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 4447979);
            }
            // The emptiness check is on a non-empty literal, so it always passes and the type is
            // always set here when no patch intercepts.
            if (!TextUtils.isEmpty("coldLaunch")) {
                this.type = "coldLaunch";
            }
            // Returns the same builder so calls can be chained before build.
            return this;
        }

        public final LaunchRecord build() {
            Object[] objArr = new Object[0];
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 10076973)) {
                return (LaunchRecord) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 10076973);
            }
            // Each call makes a new LaunchRecord from the builder's current state, so build may be
            // called more than once.
            return new LaunchRecord(this);
        }

        public final LaunchRecordBuilder markAppLaunch() {
            Object[] objArr = {"app"};
            ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15602197)) {
                return (LaunchRecordBuilder) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15602197);
            }
            TextUtils.isEmpty("app");
            return this;
        }
    }
}
