/*
 * A base activity that reacts to share lifecycle callbacks from ShareActivity. For six of them it
 * runs the parent's handling first and then reports one value through the abstract setFlags. The
 * mapping is 1 for begin, 2 for start, 128 for cancel, 256 for error, 512 for finish and 1024 for
 * done, each a distinct power of two. onShareResult instead forwards the share type and status to
 * the abstract onShareStatusChanged. Subclasses supply both abstract methods and decide what the
 * flags and status changes do.
 */
package com.sankuai.android.share;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;

/**
 * 抽象支持分享的Activity
 */
public abstract class AbstractShareActivity extends ShareActivity {
    /**
     * Robust patch hook: when PatchProxy.isSupport accepts a call, accessDispatch handles it and
     * the normal body, including the super call and setFlags, is skipped.
     */
    public static ChangeQuickRedirect patchRedirect;
    public AbstractShareActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "5f2096b333bb1ff09bb19f88ba70778a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "5f2096b333bb1ff09bb19f88ba70778a", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void onShareFinish() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "6b0b49b35c56edf35c9559c54d3d91a9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "6b0b49b35c56edf35c9559c54d3d91a9", new Class[0], Void.TYPE);
            return;
        }
        // super runs before setFlags, so the subclass sees the flag only after the parent has
        // handled the finish.
        super.onShareFinish();
        setFlags(512);
    }

    @Override
    public void onShareError() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b8c26dbd97148ed79a5da0844f1364b3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b8c26dbd97148ed79a5da0844f1364b3", new Class[0], Void.TYPE);
            return;
        }
        super.onShareError();
        // Error reports 256, distinct from cancel's 128, so the subclass can tell the two apart.
        setFlags(256);
    }

    @Override
    public void onShareCancel() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "77a5d6eef6d8d741f9be1e09a7b738a2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "77a5d6eef6d8d741f9be1e09a7b738a2", new Class[0], Void.TYPE);
            return;
        }
        super.onShareCancel();
        setFlags(128);
    }

    @Override
    public void onShareStart() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "24e5e9e8d87ea26b8edd59a79d3d098b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "24e5e9e8d87ea26b8edd59a79d3d098b", new Class[0], Void.TYPE);
            return;
        }
        super.onShareStart();
        // Start reports 2, separate from begin's 1 below, since both callbacks are overridden.
        setFlags(2);
    }

    @Override
    public void onShareBegin() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "db3f05f7e3534a99ddb875ea5d11bdb4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "db3f05f7e3534a99ddb875ea5d11bdb4", new Class[0], Void.TYPE);
            return;
        }
        super.onShareBegin();
        setFlags(1);
    }

    @Override
    public void onShareDone() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "97b96e9fafd53a63311a47f0bccdf2c8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "97b96e9fafd53a63311a47f0bccdf2c8", new Class[0], Void.TYPE);
            return;
        }
        super.onShareDone();
        // Done reports the highest value used here, 1024.
        setFlags(1024);
    }

    @Override
    public void onShareResult(IShareBase.ShareType shareType, OnShareListener.ShareStatus shareStatus) {
        if (PatchProxy.isSupport(new Object[]{shareType, shareStatus}, this, patchRedirect, false, "e3c605796e1ffdaa86e57beaeb865b67", 4611686018427387904L, new Class[]{IShareBase.ShareType.class, OnShareListener.ShareStatus.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{shareType, shareStatus}, this, patchRedirect, false, "e3c605796e1ffdaa86e57beaeb865b67", new Class[]{IShareBase.ShareType.class, OnShareListener.ShareStatus.class}, Void.TYPE);
            return;
        }
        // The parent handles the result first; the same type and status then go unchanged to the
        // subclass.
        super.onShareResult(shareType, shareStatus);
        onShareStatusChanged(shareType, shareStatus);
    }

    /**
     * Called once per callback above with exactly one of 1, 2, 128, 256, 512 or 1024; this class
     * never passes combined bits.
     */
    public abstract void setFlags(int flags);

    /**
     * Receives the result only after super.onShareResult has run.
     */
    public abstract void onShareStatusChanged(IShareBase.ShareType shareType, OnShareListener.ShareStatus shareStatus);

}
