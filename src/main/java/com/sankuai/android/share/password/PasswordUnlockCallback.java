/*
 * Receives clipboard results for a PasswordShareState and copies text and link values into its
 * fields. On init it wakes every thread waiting on the owner's lock; success and failure are
 * ignored.
 */
package com.sankuai.android.share.password;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.sankuai.android.share.common.util.ClipboardHelper;

public final class PasswordUnlockCallback extends ClipboardHelper.ClipCallback {
    public final PasswordShareState owner;

    public PasswordUnlockCallback(PasswordShareState owner) {
        this.owner = owner;
    }

    @Override
    public final void onInit() {
        PasswordShareState owner = this.owner;
        // 唤醒等待剪切板结果的线程
        synchronized (owner.lock) {
            // notifyAll must run while holding owner.lock, or it throws
            // IllegalMonitorStateException.
            owner.lock.notifyAll();
        }
        DeskDataUtils.logShareTag("unlockWindow");
    }

    @Override
    public final void onSuccess() {
    }

    @Override
    public final void onFail() {
    }

    @Override
    public final void onText(String text) {
        owner.text = text;
    }

    @Override
    public final void onLink(String link) {
        owner.link = link;
    }
}
