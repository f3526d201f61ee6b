/*
 * Shows a text chat message whose content view is built, bound and click-handled by a
 * ChatMsgViewAdapter. The four-argument constructor copies style and layout type from the
 * adapter's ChatMsgViewConfig before setupViews creates the content view and routes click and
 * long-click back to the adapter. The attribute-set constructors reach setupViews with no adapter,
 * so there no content view is made. bind stores the message, refreshes common, sender and status
 * views, then binds the content. setStyle rebuilds the whole view for styles 0 and 4 only.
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

public class ChatTextMsgView extends BaseMsgView<ChatTextMsgView.TextParams> {
    // Robust hot-fix redirect
    public static ChangeQuickRedirect quickRedirect;
    public static final int MAX_TEXT_LENGTH = 500;
    private View contentView;
    /**
     * Assigned only by the four-argument constructor and handed to createContentView; on the
     * attribute-set path it stays null, but there the provider is null too, so it is never used.
     */
    private Context context;
    /**
     * Public and possibly null, since the attribute-set constructors never assign it; setupViews
     * checks for null, while bind and the listeners need it set.
     */
    public ChatMsgViewAdapter messageProvider;
    private ChatMsgViewConfig viewHolder;

    /**
     * Chainable holder for a ContentModel; builder stays null until setBuilder is called.
     */
    public static class TextParams extends BaseParams {
        public static ChangeQuickRedirect quickRedirect;
        private ContentModel builder;

        public TextParams() {
            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "c5f94e50ac45b4e6c876e8be3f7ed661", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "c5f94e50ac45b4e6c876e8be3f7ed661", new Class[0], Void.TYPE);
            }
        }

        public ContentModel getBuilder() {
            return this.builder;
        }

        public TextParams setBuilder(ContentModel contentModel) {
            this.builder = contentModel;
            return this;
        }
    }

    public ChatTextMsgView(Context context) {
        this(context, null);
        // Java runs this(...) first, so the chained constructors have already built the views by
        // the time this patch check happens.
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "54b6b5edd1c52593b66daeb00ce5a199", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "54b6b5edd1c52593b66daeb00ce5a199", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public ChatTextMsgView(Context context, ChatKitMessage chatKitMessage, long j, ChatMsgViewAdapter chatMsgViewAdapter) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context, chatKitMessage, new Long(j), chatMsgViewAdapter}, this, quickRedirect, false, "461970e4783a9d7dadf881636441dbf6", 4611686018427387904L, new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, chatKitMessage, new Long(j), chatMsgViewAdapter}, this, quickRedirect, false, "461970e4783a9d7dadf881636441dbf6", new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE);
            return;
        }
        // Stored before setupViews, which passes it to createContentView.
        this.context = context;
        this.messageProvider = chatMsgViewAdapter;
        // chatKitMessage and the adapter must be non-null; j goes to getViewConfig unchanged.
        this.viewHolder = this.messageProvider.getViewConfig(chatKitMessage.content, j);
        // Without a config, style and layoutType keep the base class's values.
        if (this.viewHolder != null) {
            this.style = this.viewHolder.getStyle();
            this.layoutType = this.viewHolder.getLayoutType();
        }
        // Last, so the content view is created with the style copied above.
        setupViews();
    }

    public ChatTextMsgView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, quickRedirect, false, "641d1b8050db98aa96d8bbd993c00cff", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, quickRedirect, false, "641d1b8050db98aa96d8bbd993c00cff", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public ChatTextMsgView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(i)}, this, quickRedirect, false, "2e0b4387bab55a8fd077100197f5fe53", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(i)}, this, quickRedirect, false, "2e0b4387bab55a8fd077100197f5fe53", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            // Reached from the one- and two-argument constructors with messageProvider still null,
            // so setupViews installs the listeners but adds no content view.
            setupViews();
        }
    }

    private void setupViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "2f6f6f044c132523519978a6ca89d71b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "2f6f6f044c132523519978a6ca89d71b", new Class[0], Void.TYPE);
            return;
        }
        super.setupBaseViews();
        // A null provider gives a null content view; otherwise the adapter builds one for the
        // current style, e.g. 4 after setStyle(4).
        this.contentView = this.messageProvider != null ? this.messageProvider.createContentView(this.context, null, this.style) : null;
        if (this.contentView != null) {
            this.contentContainer.addView(this.contentView);
        }
        this.contentContainer.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "9f94ab22d56b018768b61aca567ef25d", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "9f94ab22d56b018768b61aca567ef25d", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // Reports click code 0 and logs under session_click, e.g. "<logTag>::onClick::0
                // MSG_TEXT".
                ChatKitTracker.reportClick(0);
                XmLog.logFormat("session_click", "%s::onClick::%s %s", ChatTextMsgView.this.logTag, 0, "MSG_TEXT");
                // message is read at click time, so the adapter gets the content stored by the
                // latest bind.
                ChatTextMsgView.this.messageProvider.onContentClick(ChatTextMsgView.this.contentView, ChatTextMsgView.this.message.content);
            }
        });
        this.contentContainer.setOnLongClickListener(new View.OnLongClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override // android.view.View.OnLongClickListener
            public boolean onLongClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "dfe7b2a9bb5b060175d166659fd4d947", 4611686018427387904L, new Class[]{View.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "dfe7b2a9bb5b060175d166659fd4d947", new Class[]{View.class}, Boolean.TYPE)).booleanValue();
                }
                ChatTextMsgView.this.messageProvider.onContentLongClick(ChatTextMsgView.this.contentView, ChatTextMsgView.this.message.content);
                // true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    public ChatMsgViewAdapter getMessageProvider() {
        return this.messageProvider;
    }

    @Override
    public int getContentLayoutResource() {
        // 0 in place of a layout id; the content area holds the adapter-built view, which
        // getContentView returns.
        return 0;
    }

    @Override
    public View getContentView() {
        // Null whenever the last setupViews ran without an adapter or the adapter returned null.
        return this.contentView;
    }

    /**
     * A null message is ignored and the previous binding stays; i is forwarded to bindContentView
     * unchanged.
     */
    public void bind(int i, ChatKitMessage chatKitMessage) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i), chatKitMessage}, this, quickRedirect, false, "e55e2b7b015e65560f9b2edc71602aa4", 4611686018427387904L, new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i), chatKitMessage}, this, quickRedirect, false, "e55e2b7b015e65560f9b2edc71602aa4", new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE);
        } else if (chatKitMessage != null) {
            // Stored before the refresh calls so they and the click listeners see the new message.
            this.message = chatKitMessage;
            updateCommonViews();
            updateSenderViews();
            updateStatusViews();
            this.messageProvider.bindContentView(this.contentView, i, chatKitMessage.content);
        }
    }

    /**
     * Any value other than 0 or 4, e.g. 2, is dropped without touching style. For 4, style becomes
     * 4 and the view is rebuilt, but the new content view is not given any content until the next
     * bind.
     */
    public void setStyle(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, quickRedirect, false, "07c6bbf248a1a2f68fa0d438576062ba", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, quickRedirect, false, "07c6bbf248a1a2f68fa0d438576062ba", new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (i == 0 || i == 4) {
            // Only styles 0 and 4 rebuild the content view
            this.style = i;
            // Clears every child of this view without requesting a layout pass, so setupViews
            // rebuilds base and content views starting from an empty view.
            removeAllViewsInLayout();
            setupViews();
        }
    }
}
