/*
 * Shows a full-screen pager of the image messages stored in PreviewMessageCache under the
 * chat-activity id from the intent, opens it at the message whose UUID came in the intent, and
 * overlays a page-count label. onCreate looks the list up and finishes at once when it is null or
 * empty; otherwise it wires the adapter, the starting page and a page listener. The label is
 * driven by one Handler and one reusable hide Runnable, both made in the constructor. Scrolling
 * shows and relabels the label, and each return to idle restarts the 1.5 second hide countdown
 * through resetHideTimer; onDestroy clears the Handler so no hide runs after the activity is gone.
 */
package com.sankuai.xm.imui.preview;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.base.util.CollectionUtils;
import com.sankuai.xm.im.message.bean.ImageMessage;
import com.sankuai.xm.imui.base.BaseActivity;
import com.sankuai.xm.imui.ResourceIds;
import com.sankuai.xm.imui.preview.adapter.PreviewPagerAdapter;
import com.sankuai.xm.imui.preview.cache.PreviewMessageCache;
import com.sankuai.xm.imui.session.ChatBundle;
import com.sankuai.xm.imui.session.ListenerRegistry;

import java.util.List;

public class PreviewActivity extends BaseActivity {
    /**
     * Static slot read by every PatchProxy check in this class; when a check reports support, the
     * call is routed through accessDispatch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final float PAGE_OFFSET_THRESHOLD = 0.5f;

    private TextView indicatorView;
    /**
     * One Runnable instance is reused for every hide, so removeCallbacks in resetHideTimer can
     * cancel the previous post by identity.
     */
    private Runnable hideIndicatorTask;
    /**
     * Created in the constructor, so it binds to the looper of the thread that constructs the
     * activity, and the hide task runs on that thread.
     */
    private Handler handler;
    private static final int HIDE_DELAY_MILLIS = 1500;

    /**
     * Intent keys: the UUID picks the starting page and the chat-activity id selects the cached
     * message list.
     */
    public static final String EXTRA_UUID = "UUID";
    public static final String EXTRA_CHAT_ACTIVITY_ID = "CHAT_ACTIVITY_ID";


    public PreviewActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d3fb3a3a53d020a9b31252e8e324e376", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d3fb3a3a53d020a9b31252e8e324e376", new Class[0], Void.TYPE);
        } else {
            this.handler = new Handler();
            this.hideIndicatorTask = new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // java.lang.Runnable
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2b70a753efc2c68857c93d92ce5d5858", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2b70a753efc2c68857c93d92ce5d5858", new Class[0], Void.TYPE);
                    } else {
                        // The indicator keeps its layout space while hidden.
                        PreviewActivity.this.indicatorView.setVisibility(View.INVISIBLE);
                    }
                }
            };
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "e5e262adc3ce689f0bb501c5e6c74850", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "e5e262adc3ce689f0bb501c5e6c74850", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        setContentView(ResourceIds.layout.xm_sdk_activity_preview_img);
        // A UUID that is absent or matches no message leaves the pager on the first page.
        final String uuid = getIntent().getStringExtra("UUID");
        String chatActivityId = getIntent().getStringExtra(EXTRA_CHAT_ACTIVITY_ID);
        final List<ImageMessage> messages = PreviewMessageCache.getInstance().getMessages(chatActivityId);
        // A missing or empty list closes the screen before any view lookup, so indicatorView stays
        // unset and no hide task is ever posted.
        if (CollectionUtils.isEmpty(messages)) {
            finish();
            return;
        }
        ViewPager viewPager = (ViewPager) findViewById(ResourceIds.id.img_pre_pager);
        this.indicatorView = (TextView) findViewById(ResourceIds.id.img_pre_indicator);
        PreviewPagerAdapter adapter = new PreviewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        adapter.setMessages(messages);
        // Captured as final so the page listener can show the total without reading the list
        // again.
        final int size = messages.size();
        int current = 0;
        // The scan does not stop at a match, so if two messages share the UUID the later one wins;
        // matches at indexes 1 and 3 open index 3.
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(uuid, messages.get(i).getMsgUuid())) {
                current = i;
            }
        }
        // Passing false jumps straight to the page without a smooth-scroll animation.
        viewPager.setCurrentItem(current, false);
        // Starts the first countdown so the label hides 1.5 s after opening even if the user never
        // swipes.
        resetHideTimer();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (PatchProxy.isSupport(new Object[]{new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)}, this, changeQuickRedirect, false, "e819fe301cc0c43b34b4cebf05f77f25", 4611686018427387904L, new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(position), new Float(positionOffset), new Integer(positionOffsetPixels)}, this, changeQuickRedirect, false, "e819fe301cc0c43b34b4cebf05f77f25", new Class[]{Integer.TYPE, Float.TYPE, Integer.TYPE}, Void.TYPE);
                    return;
                }
                // Every scroll callback shows the indicator again, even if the
                // hide task already fired mid-drag.
                PreviewActivity.this.indicatorView.setVisibility(View.VISIBLE);
                // The label flips at the halfway point in both directions: with size 5, dragging
                // from index 1 toward 2 keeps position 1 and shows 2 of 5 while the offset is
                // under 0.5. Past that point the text is left alone until the next page reports
                // offset 0. Dragging back from 2 to 1 reports position 1 with the offset falling
                // from 1, so the text changes only once it drops below 0.5.
                if (positionOffset < 0.5f) {
                    PreviewActivity.this.indicatorView.setText(String.format(PreviewActivity.this.getString(ResourceIds.string.xm_sdk_preview_indicator_str), Integer.valueOf(position + 1), Integer.valueOf(size)));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (PatchProxy.isSupport(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, "13cd3d2060ada451f006dac3182297f2", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{new Integer(state)}, this, changeQuickRedirect, false, "13cd3d2060ada451f006dac3182297f2", new Class[]{Integer.TYPE}, Void.TYPE);
                } else if (state == 0) {
                    resetHideTimer();
                }
            }
        });
        registerChatListeners();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9ed95c8f61a756a773d73358f6a702a3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9ed95c8f61a756a773d73358f6a702a3", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // A null token removes every pending post, including the hide task, so the task cannot
        // touch indicatorView after destroy.
        this.handler.removeCallbacksAndMessages(null);
    }

    private void resetHideTimer() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "57cefcafafd60840a089c3d912e534da", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "57cefcafafd60840a089c3d912e534da", new Class[0], Void.TYPE);
            return;
        }
        // Removing before posting keeps at most one hide pending, so each call pushes the hide
        // back to a full 1500 ms from now.
        this.handler.removeCallbacks(this.hideIndicatorTask);
        this.handler.postDelayed(this.hideIndicatorTask, 1500L);
    }

    @Override
    public void registerListeners(ChatBundle chatBundle) {
        if (PatchProxy.isSupport(new Object[]{chatBundle}, this, changeQuickRedirect, false, "474971be64123ac6b6b8fe1abf25a491", 4611686018427387904L, new Class[]{ChatBundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{chatBundle}, this, changeQuickRedirect, false, "474971be64123ac6b6b8fe1abf25a491", new Class[]{ChatBundle.class}, Void.TYPE);
            return;
        }
        // Both listeners from the bundle are registered against the same owner object returned by
        // listenerOwner(); chatBundle must not be null.
        ListenerRegistry.register(chatBundle.getFirstKey(), chatBundle.getFirstListener(), listenerOwner());
        ListenerRegistry.register(chatBundle.getSecondKey(), chatBundle.getSecondListener(), listenerOwner());
    }
}
