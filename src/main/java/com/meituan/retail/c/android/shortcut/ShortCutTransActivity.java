/*
 * Handles a launcher-shortcut click without showing any screen of its own. If privacy consent has
 * not been given, it sets the plugin manager's privacy-pending flag and closes. Otherwise it reads
 * the "shortcut_extra" code from the intent extras, looks up that code's URL in ShortCutStore, and
 * opens it through UrlRouter. It then marks the code as used and finishes.
 */
package com.meituan.retail.c.android.shortcut;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;

import com.meituan.retail.c.android.plugin.PluginManager;
import com.meituan.retail.c.android.privacydlg.PrivacyDialogHelper;
import com.meituan.retail.client.android.utils.UrlRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 快捷方式点击事件透传ACTIVITY
 */
public class ShortCutTransActivity extends AppCompatActivity {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When PatchProxy claims this method id, the whole body, super.onCreate included, runs
        // through the dispatcher instead and nothing below executes.
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, 8877408)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, 8877408);
            return;
        }
        super.onCreate(savedInstanceState);
        // 隐私政策还未同意的情况下，不处理快捷方式
        if (!PrivacyDialogHelper.isPrivacyAgreed(this)) {
            // The shortcut is dropped here, not queued; only the pending flag is left behind.
            PluginManager.getInstance().setPrivacyPending(true);
            finish();
        } else {
            handleShortcutIntent();
        }
    }

    private void handleShortcutIntent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 16547509)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 16547509);
            return;
        }
        if (getIntent().getExtras() != null) {
            String shortcutCode = getIntent().getExtras().getString("shortcut_extra");
            // The code comes straight from extras, so a missing key hands null to the store
            // lookup.
            String shortcutUrl = ShortCutStore.getShortcutUrl(shortcutCode);
            if (!TextUtils.isEmpty(shortcutUrl)) {
                UrlRouter.open(this, shortcutUrl);
                // The code is marked used only after routing has been started, so a failed lookup
                // never counts as a use.
                ShortCutStore.markUsed(shortcutCode);
                finish();
            }
        }
    }
}
