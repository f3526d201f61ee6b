/*
 * Checks that a poster share started through ShareUtils.share asks for storage permission. When
 * the system prompt is refused, it then opens the share's own permission dialog. Permission
 * bookkeeping is static, so the test clears it first. It plays the system's answer by calling the
 * prompt fragment's onRequestPermissionsResult directly, since Robolectric shows no real system
 * prompt.
 */
package com.sankuai.android.share.keymodule.shareChannel.poster;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.privacy.interfaces.PermissionGuard;
import com.meituan.android.privacy.interfaces.def.permission.PermissionLifecycleCallbacks;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.common.PermissionDialogFragment;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.util.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The poster channel as a share through ShareUtils reaches it (CashierUtils' channel table). */
@RunWith(RobolectricTestRunner.class)
public class PosterShareHandlerTest {

    /** Storage refused at the system's prompt: the share asks again in its permission dialog. */
    @Test
    public void aRefusedStoragePermissionOpensThePermissionDialog() {
        // Both values are static and outlive a single test. Clearing them starts this share from
        // an empty permission record and with no lifecycle callback left over.
        PermissionGuard.InstanceHolder.instance.hasSysPermissions.clear();
        PermissionLifecycleCallbacks.instance = null;
        FragmentActivity page = Robolectric.setupActivity(FragmentActivity.class);
        ShareUtils.share(page, IShareBase.ShareType.POSTER,
                new ShareBaseBean("title", "content", "https://www.shop.example/p"), new OnShareListener() {
                    @Override
                    public void onShareResult(IShareBase.ShareType type, OnShareListener.ShareStatus status) {
                    }
                });
        // Runs the posted work so the prompt fragment is added before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // the system's prompt answers as Android does when the user refuses
        Fragment prompt = page.getFragmentManager().findFragmentByTag("privacy_permission_result");
        assertNotNull(prompt);
        // The permission array and the result array line up one to one: a single storage
        // permission, a single denial.
        prompt.onRequestPermissionsResult(1001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Idles again so the dialog posted after the refusal is added before the lookup below.
        shadowOf(Looper.getMainLooper()).idle();

        // The share's dialog is also found in the platform fragment manager, under its own tag.
        Object dialog = page.getFragmentManager().findFragmentByTag("sharePermission");
        assertTrue(String.valueOf(dialog), dialog instanceof PermissionDialogFragment);
    }
}
