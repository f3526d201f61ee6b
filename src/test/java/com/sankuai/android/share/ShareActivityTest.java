package com.sankuai.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.common.ShareDialogFragment;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareEventListener2;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.android.share.util.ShareChannelHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The share panel screen as the web container opens it (RetailJsPerformer's share). */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * The caller registers its listener and starts the screen with a share bean: the screen shows
     * the panel dialog; the back key reports a cancelled share and closes the screen.
     */
    private final List<OnShareListener.ShareStatus> events = new ArrayList<>();

    /** Starts the screen as RetailJsPerformer's share does, through the manifest's filter. */
    private ShareActivity startShare() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        ShareEventListener2 listener = new ShareEventListener2() {
            @Override
            public void onShareEvent(IShareBase.ShareType type, OnShareListener.ShareStatus status) {
                events.add(status);
            }

            @Override
            public void onShareProgress(int progress) {
            }
        };
        Intent intent = ShareBeanUtil.createIntent(Uri.parse("appshare://www.shop.example/shareActivity"));
        intent.putExtra("extra_share_data", new ShareBaseBean("title", "content", "https://www.shop.example/p?topicId=3"));
        ShareActivity.ShareActivityRegistry.register("code-1", listener);
        intent.putExtra("listenercode", "code-1");
        ShareHelper.startShareActivityWithReceiver(host, intent, 101);

        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(ShareActivity.class.getName(),
                host.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void panelShowsAndBackCancelsTheShare() {
        ShareActivity activity = startShare();
        ShareDialogFragment panel = (ShareDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share_panel");
        assertNotNull(panel);
        ShareDialogFragment.ShareDialog dialog = (ShareDialogFragment.ShareDialog) panel.getDialog();
        assertTrue(dialog.isShowing());

        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(OnShareListener.ShareStatus.CANCEL, events.get(0));
        assertTrue(activity.isFinishing());
    }

    /** Tapping the copy channel copies title, content and link and reports a completed share. */
    @Test
    public void copyChannelCopiesTheShareText() {
        ShareActivity activity = startShare();
        ShareItem copy = null;
        for (ShareItem item : activity.getAllShareItems()) {
            if (ShareChannelHelper.getShareType(item.getFlags()) == IShareBase.ShareType.COPY) {
                copy = item;
            }
        }
        assertNotNull(copy);

        activity.shareDialog.thirdChannelListener.onItemClick(copy);
        shadowOf(Looper.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("title content https://www.shop.example/p?topicId=3",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(OnShareListener.ShareStatus.COMPLETE, events.get(0));
        assertTrue(activity.isFinishing());
    }
}
