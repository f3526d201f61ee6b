/*
 * Renders one chat message whose body view is created, bound and click-handled by a
 * ChatMsgViewAdapter. The constructor asks the adapter for a ChatMsgViewConfig to choose style and
 * layout type. setupViews then builds the base views, inserts the adapter-made content view and
 * routes click and long-click on the content container back to the adapter. bind stores the
 * message, refreshes the common views and hands the content to the adapter, so it is meant to
 * follow construction. Methods guarded by PatchProxy.isSupport run an installed patch instead of
 * their own body.
 */
package com.sankuai.xm.chatkit.msg.view;

import android.content.Context;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.chatkit.ChatKitResources;
import com.sankuai.xm.chatkit.msg.entity.ChatKitMessage;
import com.sankuai.xm.chatkit.provider.ChatMsgViewAdapter;
import com.sankuai.xm.chatkit.provider.ChatMsgViewConfig;
import com.sankuai.xm.chatkit.stats.ChatKitTracker;
import com.sankuai.xm.log.XmLog;

public class ChatSingleLinkMsgView extends BaseMsgView<ChatSingleLinkMsgView.SingleLinkParams> {
    // Robust hot-fix redirect
    public static ChangeQuickRedirect quickRedirect;
    private View contentView;
    /**
     * Adapter that creates, binds and handles clicks for the content view; the constructor,
     * setupViews, bind and both listeners dereference it with no null check.
     */
    private ChatMsgViewAdapter messageProvider;
    /**
     * Config the adapter returns for the constructing message; it is read only in the constructor,
     * to copy style and layout type.
     */
    private ChatMsgViewConfig viewHolder;

    /**
     * Chainable parameter holder whose style starts at DEFAULT_STYLE (-2) unless a patch takes
     * over construction; NO_STYLE (-1) is the other named value.
     */
    public static class SingleLinkParams extends BaseParams {
        public static ChangeQuickRedirect quickRedirect;
        public static final int DEFAULT_STYLE = -2;
        public static final int NO_STYLE = -1;
        private int style;

        public SingleLinkParams() {
            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "9d78b08708e65538f8fcc4caf162aa0a", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "9d78b08708e65538f8fcc4caf162aa0a", new Class[0], Void.TYPE);
            } else {
                this.style = -2;
            }
        }

        public int getStyle() {
            return this.style;
        }

        /**
         * Returns this so calls chain, e.g. new SingleLinkParams().setStyle(NO_STYLE) yields
         * params with style -1.
         */
        public SingleLinkParams setStyle(int i) {
            this.style = i;
            return this;
        }
    }

    public ChatSingleLinkMsgView(Context context, ChatKitMessage chatKitMessage, long j, ChatMsgViewAdapter chatMsgViewAdapter) {
        super(context);
        // With a patch installed, the patched constructor runs and this one returns at once, so
        // the provider is not stored here and setupViews is not called.
        if (PatchProxy.isSupport(new Object[]{context, chatKitMessage, new Long(j), chatMsgViewAdapter}, this, quickRedirect, false, "37edf1bd38a60a0d33c21cc0f43dad32", 4611686018427387904L, new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, chatKitMessage, new Long(j), chatMsgViewAdapter}, this, quickRedirect, false, "37edf1bd38a60a0d33c21cc0f43dad32", new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE);
            return;
        }
        this.messageProvider = chatMsgViewAdapter;
        // Both chatKitMessage and the adapter must be non-null because both are dereferenced; j is
        // passed to the adapter unchanged.
        this.viewHolder = this.messageProvider.getViewConfig(chatKitMessage.content, j);
        // With no config, style and layoutType keep whatever values the base class gave them.
        if (this.viewHolder != null) {
            this.style = this.viewHolder.getStyle();
            this.layoutType = this.viewHolder.getLayoutType();
        }
        // Runs last because createContentView reads the style chosen just above.
        setupViews();
    }

    public ChatMsgViewAdapter getMessageProvider() {
        return this.messageProvider;
    }

    /**
     * This view names a layout resource for its content area, while the text and unknown views
     * return 0.
     */
    @Override
    public int getContentLayoutResource() {
        return ChatKitResources.LayoutResources.xmui_chatmsg_single_link_pub;
    }

    private void setupViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "5bebeb2b6f62f49c3ba67bfdc0a04a87", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "5bebeb2b6f62f49c3ba67bfdc0a04a87", new Class[0], Void.TYPE);
            return;
        }
        super.setupBaseViews();
        // Uses the base class's viewContext and the current style; a null result leaves the
        // container without content, but the listeners below are still attached.
        this.contentView = this.messageProvider.createContentView(this.viewContext, null, this.style);
        if (this.contentView != null) {
            this.contentContainer.addView(this.contentView);
        }
        this.contentContainer.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "b9c56c265099797ac37ce843eb57fa77", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "b9c56c265099797ac37ce843eb57fa77", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // Reports click code 19 and logs under session_click, e.g. "<logTag>::onClick::19
                // MSG_PUB_LINK", before the adapter sees the click.
                ChatKitTracker.reportClick(19);
                XmLog.logFormat("session_click", "%s::onClick::%s %s", ChatSingleLinkMsgView.this.logTag, 19, "MSG_PUB_LINK");
                // message is read when the click happens, so the adapter gets the content that
                // bind stored last.
                ChatSingleLinkMsgView.this.messageProvider.onContentClick(ChatSingleLinkMsgView.this.contentView, ChatSingleLinkMsgView.this.message.content);
            }
        });
        this.contentContainer.setOnLongClickListener(new View.OnLongClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override // android.view.View.OnLongClickListener
            public boolean onLongClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "d9572eee06bd79fc5a64a39a61de115f", 4611686018427387904L, new Class[]{View.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "d9572eee06bd79fc5a64a39a61de115f", new Class[]{View.class}, Boolean.TYPE)).booleanValue();
                }
                ChatSingleLinkMsgView.this.messageProvider.onContentLongClick(ChatSingleLinkMsgView.this.contentView, ChatSingleLinkMsgView.this.message.content);
                // Returning true consumes the long press, so Android does not also deliver a click
                // for it.
                return true;
            }
        });
    }

    /**
     * A null message is ignored and the earlier binding stays; i goes to the adapter unchanged.
     */
    public void bind(int i, ChatKitMessage chatKitMessage) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i), chatKitMessage}, this, quickRedirect, false, "ae9b606f32e2cc0f60abe1e603596cec", 4611686018427387904L, new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i), chatKitMessage}, this, quickRedirect, false, "ae9b606f32e2cc0f60abe1e603596cec", new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE);
        } else if (chatKitMessage != null) {
            // Stored first so the common-view refresh and both click listeners use the new
            // message.
            this.message = chatKitMessage;
            // Only the common views are refreshed here; the text and unknown views also refresh
            // sender and status views.
            updateCommonViews();
            this.messageProvider.bindContentView(this.contentView, i, chatKitMessage.content);
        }
    }
}
