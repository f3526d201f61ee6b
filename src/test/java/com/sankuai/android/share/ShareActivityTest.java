package com.sankuai.android.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.common.PosterShareFragment;
import com.sankuai.android.share.common.ShareDialogFragment;
import com.sankuai.android.share.common.ShareToastFragment;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareEventListener2;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.sankuai.meituan.android.ui.widget.SnackbarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The share panel screen as the web container opens it (RetailJsPerformer's share). */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * The caller registers its listener and starts the screen with a share bean: the screen shows
     * the panel dialog; the back key reports a cancelled share and closes the screen.
     */
    private final List<OnShareListener.ShareStatus> events = new ArrayList<>();
    private FragmentActivity host;
    private Intent started;

    /** Starts the screen as RetailJsPerformer's share does, through the manifest's filter. */
    private ShareActivity startShare() {
        host = Robolectric.setupActivity(FragmentActivity.class);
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

        started = shadowOf(host).getNextStartedActivityForResult().intent;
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

    /** Turning the device keeps the one panel, and the caller still gets the result. */
    @Test
    public void aTurnedScreenKeepsOnePanelAndTheCallersListener() {
        startShare();
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, started).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        int panels = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            panels += "share_panel".equals(fragment.getTag()) ? 1 : 0;
        }
        assertEquals(1, panels);

        ((ShareDialogFragment.ShareDialog) activity.shareDialog.getDialog()).onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OnShareListener.ShareStatus.CANCEL, events.get(0));
    }

    /** The poster page shown without arguments, which it allows, opens without a poster. */
    @Test
    public void thePosterPageOpensWithoutArguments() {
        host = Robolectric.setupActivity(FragmentActivity.class);
        PosterShareFragment page = new PosterShareFragment();
        page.show(host.getSupportFragmentManager(), "poster");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.getView());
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

    /** WeChat's channel tapped while WeChat is not installed: the screen says so and shares nothing. */
    @Test
    public void aChannelWhoseAppIsMissingShowsAToast() {
        ShareActivity activity = startShare();
        ShareItem weixin = null;
        for (ShareItem item : activity.getAllShareItems()) {
            if (ShareChannelHelper.getShareType(item.getFlags()) == IShareBase.ShareType.WEIXIN_FRIEDN) {
                weixin = item;
            }
        }

        activity.shareDialog.thirdChannelListener.onItemClick(weixin);
        shadowOf(Looper.getMainLooper()).idle();

        Object toast = activity.getSupportFragmentManager().findFragmentByTag("share_toast");
        assertTrue(String.valueOf(toast), toast instanceof ShareToastFragment);
        assertEquals("未安装微信客户端", ((ShareToastFragment) toast).toastText);
        assertTrue(events.isEmpty());
    }

    /**
     * The caller's receiver (registered by ShareHelper under the key the screen is given as "filter")
     * shows the first message sent under that key on the caller's page, and only that one. Nothing in
     * the tree sends it, so the test sends it as the share screen would.
     */
    @Test
    public void theCallersReceiverShowsTheFirstMessageSentUnderItsKey() {
        startShare();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(host);
        broadcasts.sendBroadcast(new Intent(started.getStringExtra("filter")).putExtra("message", "Shared"));
        shadowOf(Looper.getMainLooper()).idle();
        broadcasts.sendBroadcast(new Intent(started.getStringExtra("filter")).putExtra("message", "Again"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Shared", shownText(host));
    }

    /** The older receiver does the same; nothing in the tree registers it, so the test does. */
    @Test
    public void theOlderReceiverShowsItsMessageOnce() {
        host = Robolectric.setupActivity(FragmentActivity.class);
        android.support.v4.content.LocalBroadcastManager broadcasts =
                android.support.v4.content.LocalBroadcastManager.getInstance(host);
        broadcasts.registerReceiver(new ShareBroadcastReceiver(host), new IntentFilter("share-back"));
        broadcasts.sendBroadcast(new Intent("share-back").putExtra("message", "Saved").putExtra("showBottom", true));
        shadowOf(Looper.getMainLooper()).idle();
        broadcasts.sendBroadcast(new Intent("share-back").putExtra("message", "Again"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Saved", shownText(host));
    }

    /**
     * The poster page as the share screen opens it once the poster is made (by a PosterCallback,
     * which nothing in the tree builds): with one of two posters the page's
     * data holds, the page shows, the progress shown meanwhile goes and the page says one failed.
     */
    @Test
    public void thePosterPageShowsThePostersItHas() {
        ShareActivity activity = startShare();
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        PosterConfig config = new PosterConfig();
        config.setPosterImgList(new ArrayList<>(Arrays.asList(
                ShareImageUtils.putShareData(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)), "0_share_key")));

        ShareDialogFragment.showSharePanel(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("progress"));
        new PosterCallback(activity, activity.bean, config).complete();
        shadowOf(Looper.getMainLooper()).idle();

        PosterShareFragment page = (PosterShareFragment) activity.getSupportFragmentManager().findFragmentByTag("poster");
        assertNotNull(page);
        assertEquals(1, page.posterBitmaps.size());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("progress"));
        assertTrue(page.getChildFragmentManager().findFragmentByTag("share_toast") instanceof ShareToastFragment);
    }

    private static String shownText(FragmentActivity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SnackbarLayout) {
                return ((SnackbarLayout) content.getChildAt(i)).getMessageView().getText().toString();
            }
        }
        return null;
    }
}
