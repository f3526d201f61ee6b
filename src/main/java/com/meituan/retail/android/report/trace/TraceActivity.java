/*
 * An activity base that owns one TraceProxy session, built in onCreate with the arguments false
 * and null and then attached to the page. On every resume after the first it calls backToResume on
 * that session. getTraceId exposes the session's id, or an empty string while no session exists.
 * Every method, the constructor included, first asks PatchProxy whether a redirect is installed
 * for it and, if so, dispatches there instead of running its own body. hasResumed is the only
 * state that tells the first resume apart from later ones.
 */
package com.meituan.retail.android.report.trace;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.meituan.retail.c.android.base.SupportLifecycleActivity;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TraceActivity extends SupportLifecycleActivity implements ITrace {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * False until the first onResume has run; from then on, each resume counts as a return to the
     * page.
     */
    public boolean hasResumed;
    public TraceProxy traceSession;

    public TraceActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 5169944)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 5169944);
        } else {
            this.hasResumed = false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, 7051578)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, 7051578);
            return;
        }
        super.onCreate(bundle);
        // traceSession stays null before this line, so getTraceId called earlier yields an empty
        // string.
        this.traceSession = new TraceProxy(false, null);
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 5981200)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 5981200);
        } else if (this.traceSession != null) {
            this.traceSession.attachToTargetPage();
        }
    }

    @Override
    public void onResume() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 8427093)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 8427093);
            return;
        }
        super.onResume();
        // Only a return to this page counts as a resume of the trace session
        if (this.hasResumed) {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 10561970)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 10561970);
            } else if (this.traceSession != null) {
                this.traceSession.backToResume();
            }
        }
        // Set only after the check above, so the first resume never calls backToResume. Example:
        // create, resume (no call), pause, resume (one call).
        if (!this.hasResumed) {
            this.hasResumed = true;
        }
    }

    @Override
    public final String getTraceId() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 5653459)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 5653459);
        }
        // Final, so subclasses cannot replace how the id is read; a missing session gives ""
        // rather than null.
        return this.traceSession == null ? "" : this.traceSession.getTraceId();
    }
}
