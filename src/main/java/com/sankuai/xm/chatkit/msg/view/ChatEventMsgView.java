/*
 * Renders an event message as a full-width row holding an adapter-created content view, without
 * calling initBaseLayout. The adapter constructor fetches a config for style and extra. init then
 * inflates the event layout, inserts it as the first child, adds the adapter's content view at
 * wrap size and routes clicks and long-clicks on the row to the adapter. bindMessage fills only
 * the common base info before the adapter binds the content, so no sender or status info is bound.
 * ChatEventHolder is the params type the base view is parameterised with and carries one
 * MessageItem.
 */
package com.sankuai.xm.chatkit.msg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.chatkit.ChatKitResources;
import com.sankuai.xm.chatkit.msg.entity.ChatKitMessage;
import com.sankuai.xm.chatkit.msg.item.model.MessageItem;
import com.sankuai.xm.chatkit.provider.ChatMsgViewAdapter;
import com.sankuai.xm.chatkit.provider.ChatMsgViewConfig;
import com.sankuai.xm.chatkit.stats.ChatKitTracker;
import com.sankuai.xm.log.XmLog;

public class ChatEventMsgView extends BaseMsgView<ChatEventMsgView.ChatEventHolder> {
    public static ChangeQuickRedirect redirect;
    private View contentView;
    private Context context;
    public ChatMsgViewAdapter messageProvider;
    private ChatMsgViewConfig styleInfo;

    /**
     * Params holder for this view. setItem returns the holder itself so calls can be chained.
     */
    public static class ChatEventHolder extends BaseMsgView.BaseParams {
        public static ChangeQuickRedirect redirect;
        /**
         * Null until setItem is called.
         */
        private MessageItem item;

        public ChatEventHolder() {
            if (PatchProxy.isSupport(new Object[0], this, redirect, false, "abcea4168d8ec624962402e1e13eaeb8", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, redirect, false, "abcea4168d8ec624962402e1e13eaeb8", new Class[0], Void.TYPE);
            }
        }

        public MessageItem getItem() {
            return this.item;
        }

        public ChatEventHolder setItem(MessageItem messageItem) {
            this.item = messageItem;
            return this;
        }
    }

    /**
     * The listeners read contentView through this accessor at click time, so a rebuild by setStyle
     * is seen by later clicks.
     */
    public static View contentViewOf(ChatEventMsgView chatEventMsgView) {
        return chatEventMsgView.contentView;
    }

    public ChatEventMsgView(Context context) {
        this(context, (AttributeSet) null);
        // this(...) has already run the full constructor chain, including init, before this check
        // runs.
        if (PatchProxy.isSupport(new Object[]{context}, this, redirect, false, "0473ffafa8d07423f3497c6f7ed02cdc", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirect, false, "0473ffafa8d07423f3497c6f7ed02cdc", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public ChatEventMsgView(Context context, ChatKitMessage chatKitMessage, long j, ChatMsgViewAdapter chatMsgViewAdapter) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context, chatKitMessage, new Long(j), chatMsgViewAdapter}, this, redirect, false, "c422742147af71ad723aed7d3d8075bf", 4611686018427387904L, new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, chatKitMessage, new Long(j), chatMsgViewAdapter}, this, redirect, false, "c422742147af71ad723aed7d3d8075bf", new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE);
            return;
        }
        this.context = context;
        this.messageProvider = chatMsgViewAdapter;
        // The config is fetched before init so that its style reaches createContentView.
        // chatKitMessage and the adapter must both be non-null.
        this.styleInfo = this.messageProvider.getViewConfig(chatKitMessage.rawMessage, j);
        if (this.styleInfo != null) {
            this.style = this.styleInfo.getStyle();
            this.extra = this.styleInfo.getExtra();
        }
        // Runs after context, messageProvider and style are set, since init uses all three.
        init();
    }

    public ChatEventMsgView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, redirect, false, "eeb2bd403a3cc4276e278d8bbf300b95", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, redirect, false, "eeb2bd403a3cc4276e278d8bbf300b95", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public ChatEventMsgView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(i)}, this, redirect, false, "ecd693758778282f10cadb723b340f67", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(i)}, this, redirect, false, "ecd693758778282f10cadb723b340f67", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            // context must be stored before init, because init's LayoutInflater.from(this.context)
            // needs it. messageProvider stays null here, so no content view is added.
            this.context = context;
            init();
        }
    }

    @Override
    public int getContentLayoutResource() {
        // No layout resource is returned; init inflates the event row itself and takes the content
        // from the adapter.
        return 0;
    }

    private void init() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "5ad5f857a6ad05c19ed822c93ef161f5", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "5ad5f857a6ad05c19ed822c93ef161f5", new Class[0], Void.TYPE);
            return;
        }
        // The layout is inflated with a null parent, so its root layout_ attributes are not
        // applied. The params are given explicitly by addView on the next line.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this.context).inflate(ChatKitResources.LayoutResources.xmui_chatmsg_event, null);
        // Index 0 puts the row before any other child. The -1 and -2 are MATCH_PARENT width and
        // WRAP_CONTENT height.
        addView(linearLayout, 0, new LinearLayout.LayoutParams(-1, -2));
        this.contentView = this.messageProvider != null ? this.messageProvider.createContentView(this.context, null, this.style) : null;
        if (this.contentView != null) {
            // Content is added with WRAP_CONTENT for both width and height, so it keeps its own
            // size inside the full-width row.
            linearLayout.addView(this.contentView, new LinearLayout.LayoutParams(-2, -2));
        }
        // The listeners sit on the row, not on the content view, so a tap anywhere in the row
        // counts as a click.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect redirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, redirect, false, "4941eb830d0292b440145023a2f7cd33", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, redirect, false, "4941eb830d0292b440145023a2f7cd33", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // Records click id 11 and logs the tag, then forwards the current content view and
                // raw message. This needs a bound message and an adapter.
                ChatKitTracker.trackClick(11);
                XmLog.info("session_click", "%s::onClick::%s %s", ChatEventMsgView.this.tag, Integer.valueOf(11), "MSG_EVENT");
                ChatEventMsgView.this.messageProvider.onContentClick(ChatEventMsgView.contentViewOf(ChatEventMsgView.this), ChatEventMsgView.this.message.rawMessage);
            }
        });
        linearLayout.setOnLongClickListener(new View.OnLongClickListener() {
            public static ChangeQuickRedirect redirect;

            @Override
            public boolean onLongClick(View view) {
                boolean z = false;
                if (PatchProxy.isSupport(new Object[]{view}, this, redirect, false, "6d649812aa80eead3b60592ef9b6d24e", 4611686018427387904L, new Class[]{View.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{view}, this, redirect, false, "6d649812aa80eead3b60592ef9b6d24e", new Class[]{View.class}, Boolean.TYPE)).booleanValue();
                }
                ChatEventMsgView.this.messageProvider.onContentLongClick(ChatEventMsgView.contentViewOf(ChatEventMsgView.this), ChatEventMsgView.this.message.rawMessage);
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });
    }

    /**
     * Accepts only 0 and 4; other values are ignored.
     */
    public void setStyle(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, redirect, false, "413ed8671d9cbe23208f3507030fcc71", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, redirect, false, "413ed8671d9cbe23208f3507030fcc71", new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (i == 0 || i == 4) {
            this.style = i;
            // Each init adds a new row at index 0, so the old children must be removed first or
            // rows would stack up. removeAllViewsInLayout does this without requesting a layout
            // pass.
            removeAllViewsInLayout();
            init();
        }
    }

    /**
     * A null message is ignored. Only bindCommonInfo runs before the adapter binds, and the index
     * i goes to the adapter unchanged.
     */
    public void bindMessage(int i, ChatKitMessage chatKitMessage) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i), chatKitMessage}, this, redirect, false, "e80a26099d4dd90dcb274136ce4dd492", 4611686018427387904L, new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i), chatKitMessage}, this, redirect, false, "e80a26099d4dd90dcb274136ce4dd492", new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE);
        } else if (chatKitMessage != null) {
            this.message = chatKitMessage;
            bindCommonInfo();
            this.messageProvider.bindContentView(this.contentView, i, chatKitMessage.rawMessage);
        }
    }
}
