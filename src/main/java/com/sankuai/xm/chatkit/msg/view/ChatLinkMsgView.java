/*
 * Shows a link message whose body view comes from a ChatMsgViewAdapter and is placed in the
 * container inherited from BaseMsgView. The single constructor reads style and extra from the
 * adapter's ChatMsgViewConfig, then initViews builds the body view and wires click and long-click
 * to the adapter. bindMessage stores the message, runs the base reset, bind and layout steps and
 * then has the adapter bind the body view. setStyle rebuilds for style 0 or 4 only. Unlike the
 * general view, it reports a layout resource of its own and passes no parent to createView.
 */
package com.sankuai.xm.chatkit.msg.view;

import android.content.Context;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.chatkit.R;
import com.sankuai.xm.chatkit.msg.entity.ChatKitMessage;
import com.sankuai.xm.chatkit.provider.ChatMsgViewAdapter;
import com.sankuai.xm.chatkit.provider.ChatMsgViewConfig;
import com.sankuai.xm.chatkit.stat.ChatKitTracker;
import com.sankuai.xm.log.XmLog;

public class ChatLinkMsgView extends BaseMsgView<BaseMsgView.BaseParams> {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned only on the constructor's normal path, after it has already dereferenced the
     * adapter for getConfig.
     */
    private ChatMsgViewAdapter messageProvider;
    /**
     * Null when createView returns nothing; reassigned on each rebuild by setStyle.
     */
    private View contentView;
    private ChatMsgViewConfig messageInfo;

    /**
     * The listeners use these to read the adapter and the current body view when the event fires.
     */
    public static ChatMsgViewAdapter providerOf(ChatLinkMsgView view) {
        return view.messageProvider;
    }

    public static View obtainContentView(ChatLinkMsgView view) {
        return view.contentView;
    }

    /**
     * 消息构造
     */
    public ChatLinkMsgView(Context context, ChatKitMessage message, long content, ChatMsgViewAdapter messageProvider) {
        super(context);
        // When PatchProxy has a replacement, the return skips the adapter lookup and initViews, so
        // no listeners are installed by this class.
        if (PatchProxy.isSupport(new Object[]{context, message, new Long(content), messageProvider}, this, changeQuickRedirect, false, "420e87365062645207afb36ab5244d81", 4611686018427387904L, new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, message, new Long(content), messageProvider}, this, changeQuickRedirect, false, "420e87365062645207afb36ab5244d81", new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE);
            return;
        }
        // There is no Context-only or XML constructor, so every instance needs a non-null message
        // and adapter, both dereferenced below. style and extra must be set before initViews,
        // which passes style to createView.
        this.messageProvider = messageProvider;
        messageInfo = messageProvider.getConfig(message.data, content);
        if (messageInfo != null) {
            this.style = messageInfo.getStyle();
            this.extra = messageInfo.getExtra();
        }
        initViews();
    }

    @Override
    public int getContentLayoutResource() {
        // Unlike the general and location views, which return 0, this view names a layout resource
        // for the base class.
        return R.layout.xmui_chatmsg_single_link_content;
    }

    public ChatMsgViewAdapter getMessageProvider() {
        return messageProvider;
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "7f19d8569a9b62422c505a2462c35276", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "7f19d8569a9b62422c505a2462c35276", new Class[0], Void.TYPE);
            return;
        }

        initBase();
        // A null parent gives the adapter no container to build layout params against. Unlike the
        // general view, the container is not resized to the body view.
        contentView = messageProvider.createView(context, null, style);
        if (contentView != null) {
            container.addView(contentView);
        }

        // Reports click event 5 to the tracker and the log with this view's tag, then passes the
        // current body view and message.data to the adapter.
        container.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "b4d416b4a13f8c1c2a8b0d99041420e8", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "b4d416b4a13f8c1c2a8b0d99041420e8", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                ChatKitTracker.trackClick(5);
                XmLog.logEvent("session_click", "%s::onClick::%s %s", tag, Integer.valueOf(5), "MSG_LINK");
                providerOf(ChatLinkMsgView.this).onItemClick(obtainContentView(ChatLinkMsgView.this), message.data);
            }
        });

        // Returning true consumes the long press, so no click is delivered for it.
        container.setOnLongClickListener(new OnLongClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onLongClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "68affaf3344b71fdebe3750001ec916a", 4611686018427387904L, new Class[]{View.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "68affaf3344b71fdebe3750001ec916a", new Class[]{View.class}, Boolean.TYPE)).booleanValue();
                } else {
                    providerOf(ChatLinkMsgView.this).onItemLongClick(obtainContentView(ChatLinkMsgView.this), message.data);
                    return true;
                }
            }
        });

    }

    @Override
    public void setStyle(int style) {
        if (PatchProxy.isSupport(new Object[]{new Integer(style)}, this, changeQuickRedirect, false, "446506c4969d028deedbbd3da7aead2b", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(style)}, this, changeQuickRedirect, false, "446506c4969d028deedbbd3da7aead2b", new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (style == 0 || style == 4) {
            this.style = style;
            removeAllViewsInLayout();
            initViews();
        }
    }

    @Override
    public void bindMessage(int position, ChatKitMessage message) {
        if (PatchProxy.isSupport(new Object[]{new Integer(position), message}, this, changeQuickRedirect, false, "8837431d7db2c710d0a4ee162ee3accc", 4611686018427387904L, new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position), message}, this, changeQuickRedirect, false, "8837431d7db2c710d0a4ee162ee3accc", new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE);
            return;
        }
        // A null message leaves the previous one bound. The adapter binds last, after the base
        // reset, bind and layout steps, and may receive a null contentView.
        if (message != null) {
            this.message = message;
            resetContent();
            bindContent();
            updateLayout();
            messageProvider.bindView(contentView, position, message.data);
        }
    }
}
