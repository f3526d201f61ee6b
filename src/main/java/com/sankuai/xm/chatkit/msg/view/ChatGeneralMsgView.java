/*
 * Hosts a chat message whose body view is created, bound and clicked entirely through a
 * ChatMsgViewAdapter, inside the container provided by BaseMsgView. The message constructor asks
 * the adapter for a ChatMsgViewConfig and takes style and extra from it. initViews then creates
 * the body view, sizes the container to it and installs click and long-click listeners that
 * forward to the adapter. bindMessage stores the message, runs the base reset, bind and layout
 * steps, then lets the adapter fill the body view. setStyle rebuilds everything, but only for
 * style 0 or 4. The constructors and the working methods first ask PatchProxy whether a
 * replacement is registered, and if so hand the call to it.
 */
package com.sankuai.xm.chatkit.msg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.chatkit.msg.entity.ChatKitMessage;
import com.sankuai.xm.chatkit.msg.item.content.ContentModel;
import com.sankuai.xm.chatkit.provider.ChatMsgViewAdapter;
import com.sankuai.xm.chatkit.provider.ChatMsgViewConfig;
import com.sankuai.xm.chatkit.stat.ChatKitTracker;
import com.sankuai.xm.log.XmLog;

/**
 * ContentConfig is only the params type given to BaseMsgView; no method of this class reads a
 * ContentConfig.
 */
public class ChatGeneralMsgView extends BaseMsgView<ChatGeneralMsgView.ContentConfig> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Only the four-argument constructor assigns this, so it stays null when the view comes from
     * the Context or XML constructors.
     */
    private ChatMsgViewAdapter messageProvider;
    /**
     * Set only by the message constructor and read only as the first argument to createView.
     */
    private Context context;
    /**
     * Null until initViews gets a view from the adapter, and replaced each time setStyle rebuilds.
     */
    private View contentView;
    /**
     * Only its style and extra are read, once, during construction.
     */
    private ChatMsgViewConfig messageInfo;

    /**
     * The listeners read the adapter and body view through these at event time, so a body view
     * replaced by setStyle is the one passed to the adapter.
     */
    public static ChatMsgViewAdapter providerOf(ChatGeneralMsgView view) {
        return view.messageProvider;
    }

    public static View obtainContentView(ChatGeneralMsgView view) {
        return view.contentView;
    }

    public ChatGeneralMsgView(Context context) {
        this(context, null);
        // This check runs after this(context, null) has already built the views, so a dispatch
        // here adds to that work rather than replacing it.
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "6eb583750e0f990f3580fa65c05f9362", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "6eb583750e0f990f3580fa65c05f9362", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public ChatGeneralMsgView(Context context, ChatKitMessage message, long content, ChatMsgViewAdapter messageProvider) {
        super(context);
        // When PatchProxy has a replacement for this constructor, accessDispatch runs it, and the
        // return skips all field setup and initViews below.
        if (PatchProxy.isSupport(new Object[]{context, message, new Long(content), messageProvider}, this, changeQuickRedirect, false, "70e661458e6f80d45b86e2f68c179c7b", 4611686018427387904L, new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, message, new Long(content), messageProvider}, this, changeQuickRedirect, false, "70e661458e6f80d45b86e2f68c179c7b", new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE);
            return;
        }
        // context and messageProvider must be assigned before initViews, which reads both. message
        // and messageProvider must be non-null because both are dereferenced right here.
        this.context = context;
        this.messageProvider = messageProvider;
        messageInfo = messageProvider.getConfig(message.data, content);
        // A null config keeps the style and extra left by the base constructor, and createView
        // then receives that style.
        if (messageInfo != null) {
            this.style = messageInfo.getStyle();
            this.extra = messageInfo.getExtra();
        }
        initViews();
    }

    public ChatGeneralMsgView(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor, which runs initViews with no adapter, so no
        // body view is created and only the listeners are installed.
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "5cce4b3ef0cc42fd10a1d04b6c7bddf1", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "5cce4b3ef0cc42fd10a1d04b6c7bddf1", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public ChatGeneralMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "587363ea69155dc55efa812d0cc22cbb", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "587363ea69155dc55efa812d0cc22cbb", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        initViews();
    }

    /**
     * 创建Subview
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f6380409ba771380c78909ea23ecb14c", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f6380409ba771380c78909ea23ecb14c", new Class[0], Void.TYPE);
            return;
        }
        initBase();
        // container is passed as the parent so the adapter can build matching layout params. A
        // null view or a missing adapter leaves container empty, but the listeners below are
        // still installed.
        if (messageProvider != null && (contentView = messageProvider.createView(context, container, style)) != null) {
            container.addView(contentView);
            // The cast requires the container to carry RelativeLayout params. addView gives
            // contentView default params if it had none, so its width and height can always be
            // copied. For example, a body of MATCH_PARENT by 120 px makes the container
            // MATCH_PARENT by 120 px.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
            layoutParams.width = contentView.getLayoutParams().width;
            layoutParams.height = contentView.getLayoutParams().height;
            // Reassigning the params makes the view request a new layout; editing the object alone
            // would not apply the new size.
            container.setLayoutParams(layoutParams);
        }

        // Reports event 16 to the tracker and the log with this view's tag, then gives the adapter
        // the body view and the data of the message last passed to bindMessage.
        container.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "5f4f22f226ddd436f78fb048df617573", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "5f4f22f226ddd436f78fb048df617573", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                ChatKitTracker.track(16, tag);
                XmLog.logEvent("session_click", "%s::onClick::%s %s", tag, Integer.valueOf(16), "MSG_GENERAL");
                providerOf(ChatGeneralMsgView.this).onItemClick(obtainContentView(ChatGeneralMsgView.this), message.data);
            }
        });

        // Returning true consumes the long press, so Android does not also deliver a click for the
        // same touch.
        container.setOnLongClickListener(new OnLongClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onLongClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "090f4e6b57d83daf0a19e6fe61004708", 4611686018427387904L, new Class[]{View.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "090f4e6b57d83daf0a19e6fe61004708", new Class[]{View.class}, Boolean.TYPE)).booleanValue();
                } else {
                    providerOf(ChatGeneralMsgView.this).onItemLongClick(obtainContentView(ChatGeneralMsgView.this), message.data);
                    return true;
                }
            }
        });
    }

    public ChatMsgViewAdapter getMessageProvider() {
        return messageProvider;
    }

    @Override
    public int getContentLayoutResource() {
        return 0;
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void bindMessage(int position, ChatKitMessage message) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position), message}, this, changeQuickRedirect, false, "2433496e886dfb773041ad37ea577ec8", 4611686018427387904L, new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position), message}, this, changeQuickRedirect, false, "2433496e886dfb773041ad37ea577ec8", new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE);
            return;
        }
        // A null message is ignored and the previously bound message stays in place. The base
        // reset, bind and layout steps run before the adapter binds, and contentView may be null
        // here if the adapter created no view.
        if (message != null) {
            this.message = message;
            resetContent();
            bindContent();
            updateLayout();
            messageProvider.bindView(contentView, position, message.data);
        }
    }

    @Override
    public void setStyle(int style) {
        if (PatchProxy.isSupport(new Object[]{new Integer(style)}, this, changeQuickRedirect, false, "e108b802d589852b5b66846cd4070166", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(style)}, this, changeQuickRedirect, false, "e108b802d589852b5b66846cd4070166", new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (style == 0 || style == 4) {
            this.style = style;
            removeAllViewsInLayout();
            initViews();
        }
    }

    /**
     * Params holder carrying a ContentModel. setModel returns this so calls can be chained.
     */
    public static class ContentConfig extends BaseMsgView.BaseParams {
        public static ChangeQuickRedirect changeQuickRedirect;
        private ContentModel model;

        public ContentConfig() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "017906fb8f7b5620b567fc41a7a83d85", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "017906fb8f7b5620b567fc41a7a83d85", new Class[0], Void.TYPE);
            }
        }

        public ContentModel getModel() {
            return model;
        }

        public ContentConfig setModel(ContentModel model) {
            this.model = model;
            return this;
        }
    }

}
