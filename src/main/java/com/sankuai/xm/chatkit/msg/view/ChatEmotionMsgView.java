/*
 * Renders an emotion chat message whose content view is built, bound and handled by a
 * ChatMsgViewAdapter supplied at construction. The adapter-taking constructor asks the adapter for
 * a per-message config to set style and extra, then init builds the base layout, adds the
 * adapter's content view to the container and routes click and long-click to the adapter.
 * bindMessage stores the message, fills the base sender, status and common info, and hands the raw
 * message to the adapter. setStyle rebuilds the whole view for style 0 or 4. Most methods first
 * ask PatchProxy whether a patch takes the call and, if so, forward it and skip the rest.
 */
package com.sankuai.xm.chatkit.msg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.chatkit.msg.entity.ChatKitMessage;
import com.sankuai.xm.chatkit.provider.ChatMsgViewAdapter;
import com.sankuai.xm.chatkit.provider.ChatMsgViewConfig;
import com.sankuai.xm.chatkit.stats.ChatKitTracker;
import com.sankuai.xm.log.XmLog;

public class ChatEmotionMsgView extends BaseMsgView<BaseMsgView.BaseParams> {
    /**
     * Patch table passed to every PatchProxy check in this class.
     */
    public static ChangeQuickRedirect redirect;
    /**
     * Content view made by the adapter. It is null when no adapter was given or the adapter
     * returned null, and it is replaced each time init runs.
     */
    private View contentView;
    private Context context;
    /**
     * Only the four-argument constructor sets this. bindMessage and both listeners call it
     * directly, so it must be set before a message is bound or the view is clicked.
     */
    public ChatMsgViewAdapter messageProvider;
    /**
     * Config the adapter returned for this message and the long argument. When it is null, style
     * and extra keep whatever values the base class gave them.
     */
    private ChatMsgViewConfig styleInfo;

    /**
     * The anonymous listeners read contentView through this accessor at click time, so they see
     * the view built by the latest init.
     */
    public static View contentViewOf(ChatEmotionMsgView chatEmotionMsgView) {
        return chatEmotionMsgView.contentView;
    }

    public ChatEmotionMsgView(Context context) {
        this(context, (AttributeSet) null);
        // this(...) has already run the whole constructor chain, including init, before this check
        // runs.
        if (PatchProxy.isSupport(new Object[]{context}, this, redirect, false, "479960925e1db21f641886f273d15f81", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirect, false, "479960925e1db21f641886f273d15f81", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public ChatEmotionMsgView(Context context, ChatKitMessage chatKitMessage, long j, ChatMsgViewAdapter chatMsgViewAdapter) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context, chatKitMessage, new Long(j), chatMsgViewAdapter}, this, redirect, false, "fad17102c726a82c8c7a58781cd487a2", 4611686018427387904L, new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, chatKitMessage, new Long(j), chatMsgViewAdapter}, this, redirect, false, "fad17102c726a82c8c7a58781cd487a2", new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE);
            return;
        }
        this.context = context;
        this.messageProvider = chatMsgViewAdapter;
        // The config is fetched before init so that the style it sets is the one init passes to
        // createContentView. Both chatKitMessage and the adapter must be non-null here.
        this.styleInfo = this.messageProvider.getViewConfig(chatKitMessage.rawMessage, j);
        if (this.styleInfo != null) {
            this.style = this.styleInfo.getStyle();
            this.extra = this.styleInfo.getExtra();
        }
        // Runs last, after context, messageProvider and style are in place, because init reads all
        // three.
        init();
    }

    public ChatEmotionMsgView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, redirect, false, "99f983d01b836a79647b70b1f5b346c1", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, redirect, false, "99f983d01b836a79647b70b1f5b346c1", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public ChatEmotionMsgView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(i)}, this, redirect, false, "04d89f5315e3a8bf92f7654ff22bb127", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(i)}, this, redirect, false, "04d89f5315e3a8bf92f7654ff22bb127", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            // On this path messageProvider is still null, so init adds no content view.
            init();
        }
    }

    private void init() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "6036632dbeabdb7d58f02e71e0b1e548", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "6036632dbeabdb7d58f02e71e0b1e548", new Class[0], Void.TYPE);
            return;
        }
        // Runs before container is used below.
        super.initBaseLayout();
        // The adapter gets a null parent and the current style. With no adapter the content view
        // stays null and nothing is added.
        this.contentView = this.messageProvider != null ? this.messageProvider.createContentView(this.context, null, this.style) : null;
        if (this.contentView != null) {
            this.container.addView(this.contentView);
        }
        this.container.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect redirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, redirect, false, "6dc95de6417e33ae4bd4b8aa523994a3", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, redirect, false, "6dc95de6417e33ae4bd4b8aa523994a3", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // Records click id 10 and logs the tag before passing the current content view and
                // the raw message to the adapter.
                ChatKitTracker.trackClick(10);
                XmLog.info("session_click", "%s::onClick::%s %s", ChatEmotionMsgView.this.tag, Integer.valueOf(10), "MSG_EMOTION");
                // Reads this.message, so bindMessage must have stored a message before the first
                // click.
                ChatEmotionMsgView.this.messageProvider.onContentClick(ChatEmotionMsgView.contentViewOf(ChatEmotionMsgView.this), ChatEmotionMsgView.this.message.rawMessage);
            }
        });
        this.container.setOnLongClickListener(new View.OnLongClickListener() {
            public static ChangeQuickRedirect redirect;

            @Override
            public boolean onLongClick(View view) {
                boolean z = false;
                if (PatchProxy.isSupport(new Object[]{view}, this, redirect, false, "a48bcafd8edfc9f889d88ebddae79b5c", 4611686018427387904L, new Class[]{View.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{view}, this, redirect, false, "a48bcafd8edfc9f889d88ebddae79b5c", new Class[]{View.class}, Boolean.TYPE)).booleanValue();
                }
                ChatEmotionMsgView.this.messageProvider.onContentLongClick(ChatEmotionMsgView.contentViewOf(ChatEmotionMsgView.this), ChatEmotionMsgView.this.message.rawMessage);
                // Returning true marks the long press as consumed, so Android does not also fire a
                // click when the finger lifts.
                return true;
            }
        });
    }

    /**
     * A null message is ignored and the previous binding stays. The index i is passed unchanged to
     * the adapter's bindContentView.
     */
    public void bindMessage(int i, ChatKitMessage chatKitMessage) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i), chatKitMessage}, this, redirect, false, "580d87427dae817d6834768728056aed", 4611686018427387904L, new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i), chatKitMessage}, this, redirect, false, "580d87427dae817d6834768728056aed", new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE);
        } else if (chatKitMessage != null) {
            // The message is stored first because the click listeners read its rawMessage.
            this.message = chatKitMessage;
            bindCommonInfo();
            bindSenderInfo();
            bindStatusInfo();
            this.messageProvider.bindContentView(this.contentView, i, chatKitMessage.rawMessage);
        }
    }

    public ChatMsgViewAdapter getMessageProvider() {
        return this.messageProvider;
    }

    @Override
    public int getContentLayoutResource() {
        // No layout resource is used here; init takes the content view from the adapter instead.
        return 0;
    }

    @Override
    public View getContentView() {
        return this.contentView;
    }

    /**
     * Accepts only 0 and 4. For example, setStyle(4) stores 4 and rebuilds the view, while
     * setStyle(2) does nothing.
     */
    public void setStyle(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, redirect, false, "73636f5a8f6e06b5b7faddcb9fd85bbd", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, redirect, false, "73636f5a8f6e06b5b7faddcb9fd85bbd", new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (i == 0 || i == 4) {
            this.style = i;
            // removeAllViewsInLayout drops the old children without requesting a layout pass. init
            // then rebuilds the base layout and a new content view with the new style, and
            // installs fresh listeners.
            removeAllViewsInLayout();
            init();
        }
    }
}
