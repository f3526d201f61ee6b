/*
 * Renders a chat message of a type not otherwise handled, with the body view built, bound and
 * click-handled by a ChatMsgViewAdapter. The four-argument constructor copies style and layout
 * type from the adapter's ChatMsgViewConfig, then setupViews adds the adapter's content view and
 * routes click and long-click back to the adapter. The attribute-set constructors reach setupViews
 * with no adapter and add no content view. bind stores the message, refreshes common, sender and
 * status views and binds the content last. setStyle rebuilds everything, but only for styles 0 and
 * 4.
 */
package com.sankuai.xm.chatkit.msg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.chatkit.msg.entity.ChatKitMessage;
import com.sankuai.xm.chatkit.msg.item.model.ContentModel;
import com.sankuai.xm.chatkit.provider.ChatMsgViewAdapter;
import com.sankuai.xm.chatkit.provider.ChatMsgViewConfig;
import com.sankuai.xm.chatkit.stats.ChatKitTracker;
import com.sankuai.xm.log.XmLog;

public class ChatUnKnownMsgView extends BaseMsgView<ChatUnKnownMsgView.UnknownParams> {
    // Robust hot-fix redirect
    public static ChangeQuickRedirect quickRedirect;
    private View contentView;
    /**
     * Set only in the four-argument constructor for createContentView; the attribute-set path
     * leaves it null, which is never read there because the provider is null as well.
     */
    private Context context;
    /**
     * May be null after the attribute-set constructors; setupViews checks it, while bind and both
     * listeners need it assigned.
     */
    public ChatMsgViewAdapter messageProvider;
    private ChatMsgViewConfig viewHolder;

    /**
     * Chainable holder for a ContentModel; builder is null until setBuilder stores one.
     */
    public static class UnknownParams extends BaseParams {
        public static ChangeQuickRedirect quickRedirect;
        private ContentModel builder;

        public UnknownParams() {
            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "0a06e7ce94e34408d044ac04226fd768", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "0a06e7ce94e34408d044ac04226fd768", new Class[0], Void.TYPE);
            }
        }

        public ContentModel getBuilder() {
            return this.builder;
        }

        public UnknownParams setBuilder(ContentModel contentModel) {
            this.builder = contentModel;
            return this;
        }
    }

    public ChatUnKnownMsgView(Context context) {
        this(context, null);
        // Since this(...) must run first, the three-argument constructor has already called
        // setupViews before this patch check.
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "0a5802d318d2addfe90f3385dd42eb8e", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "0a5802d318d2addfe90f3385dd42eb8e", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public ChatUnKnownMsgView(Context context, ChatKitMessage chatKitMessage, long j, ChatMsgViewAdapter chatMsgViewAdapter) {
        super(context);
        // With a patch installed, the patched body replaces this one and returns early, skipping
        // the provider setup and setupViews.
        if (PatchProxy.isSupport(new Object[]{context, chatKitMessage, new Long(j), chatMsgViewAdapter}, this, quickRedirect, false, "c73ee6a6437f781afe8908d26f5e9602", 4611686018427387904L, new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, chatKitMessage, new Long(j), chatMsgViewAdapter}, this, quickRedirect, false, "c73ee6a6437f781afe8908d26f5e9602", new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE);
            return;
        }
        this.context = context;
        this.messageProvider = chatMsgViewAdapter;
        // The adapter and chatKitMessage are dereferenced, so neither may be null.
        this.viewHolder = this.messageProvider.getViewConfig(chatKitMessage.content, j);
        // A missing config leaves style and layoutType as the base class set them.
        if (this.viewHolder != null) {
            this.style = this.viewHolder.getStyle();
            this.layoutType = this.viewHolder.getLayoutType();
        }
        // Comes after the style is copied, because createContentView reads it.
        setupViews();
    }

    public ChatUnKnownMsgView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, quickRedirect, false, "2e701a82132f389848b99d11a4ec74ed", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, quickRedirect, false, "2e701a82132f389848b99d11a4ec74ed", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public ChatUnKnownMsgView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(i)}, this, quickRedirect, false, "ac59fe2ab2bce75fe9cab618c39e40a3", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(i)}, this, quickRedirect, false, "ac59fe2ab2bce75fe9cab618c39e40a3", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            // Reached through the one- and two-argument constructors with no adapter, so only the
            // base views and listeners are set up.
            setupViews();
        }
    }

    private void setupViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "50cdc219848fe6331f5392afb9172bf2", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "50cdc219848fe6331f5392afb9172bf2", new Class[0], Void.TYPE);
            return;
        }
        super.setupBaseViews();
        // Yields null when there is no adapter; otherwise the adapter builds a view for the
        // current style.
        this.contentView = this.messageProvider != null ? this.messageProvider.createContentView(this.context, null, this.style) : null;
        if (this.contentView != null) {
            this.contentContainer.addView(this.contentView);
        }
        this.contentContainer.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "355e1a131766d0a8fdd8117c7b84edbb", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "355e1a131766d0a8fdd8117c7b84edbb", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // Unlike the text view, this click is reported with code -1 together with logTag,
                // and logged e.g. as "<logTag>::onClick::-1 MSG_UNKNOWN".
                ChatKitTracker.reportClickWithTag(-1, ChatUnKnownMsgView.this.logTag);
                XmLog.logFormat("session_click", "%s::onClick::%s %s", ChatUnKnownMsgView.this.logTag, -1, "MSG_UNKNOWN");
                // Reads message when clicked, so the adapter receives whatever content the latest
                // bind stored.
                ChatUnKnownMsgView.this.messageProvider.onContentClick(ChatUnKnownMsgView.this.contentView, ChatUnKnownMsgView.this.message.content);
            }
        });
        this.contentContainer.setOnLongClickListener(new View.OnLongClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override // android.view.View.OnLongClickListener
            public boolean onLongClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "bd7ea0bd106ca9aec011ac8458388d58", 4611686018427387904L, new Class[]{View.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "bd7ea0bd106ca9aec011ac8458388d58", new Class[]{View.class}, Boolean.TYPE)).booleanValue();
                }
                ChatUnKnownMsgView.this.messageProvider.onContentLongClick(ChatUnKnownMsgView.this.contentView, ChatUnKnownMsgView.this.message.content);
                // Consuming the long press stops a click from also firing.
                return true;
            }
        });
    }

    public ChatMsgViewAdapter getMessageProvider() {
        return this.messageProvider;
    }

    @Override
    public int getContentLayoutResource() {
        // Returns 0, not a layout id; the content area holds the adapter's view, exposed through
        // getContentView.
        return 0;
    }

    @Override
    public View getContentView() {
        // Null if the last setupViews had no adapter or the adapter returned null.
        return this.contentView;
    }

    /**
     * A null message leaves the previous binding in place; i is passed to bindContentView as
     * given.
     */
    public void bind(int i, ChatKitMessage chatKitMessage) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i), chatKitMessage}, this, quickRedirect, false, "6aef582df6d956e9fea6da4a67445e60", 4611686018427387904L, new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i), chatKitMessage}, this, quickRedirect, false, "6aef582df6d956e9fea6da4a67445e60", new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE);
        } else if (chatKitMessage != null) {
            // Stored first so the three refresh calls and the click listeners use the new message.
            this.message = chatKitMessage;
            updateCommonViews();
            updateSenderViews();
            updateStatusViews();
            this.messageProvider.bindContentView(this.contentView, i, chatKitMessage.content);
        }
    }

    /**
     * Only 0 and 4 are acted on; e.g. setStyle(3) leaves style and views as they were. After a
     * rebuild the new content view stays unbound until bind runs again.
     */
    public void setStyle(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, quickRedirect, false, "7cf0a76cebb9ee14635de77be8a09631", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, quickRedirect, false, "7cf0a76cebb9ee14635de77be8a09631", new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (i == 0 || i == 4) {
            // Only styles 0 and 4 rebuild the content view
            this.style = i;
            // Removes every child without requesting layout, so setupViews rebuilds base and
            // content views starting from an empty view.
            removeAllViewsInLayout();
            setupViews();
        }
    }
}
