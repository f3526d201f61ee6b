/*
 * Shows a long-text chat message whose content area is created and filled by an external
 * ChatMsgViewAdapter rather than by this class. The four-argument constructor stores the adapter
 * and asks it for a per-message config that can replace the inherited style and variant. It then
 * runs initView, which builds the base layout, gets a content view from the adapter and forwards
 * container clicks and long clicks to it. bindMessage and setMessage later store a message,
 * refresh the inherited avatar, name and status, and hand the content view back to the adapter to
 * fill. Without an adapter, only the base layout is built.
 */
package com.sankuai.xm.chatkit.msg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.chatkit.ChatKitResources;
import com.sankuai.xm.chatkit.msg.entity.ChatKitMessage;
import com.sankuai.xm.chatkit.provider.ChatMsgViewAdapter;
import com.sankuai.xm.chatkit.provider.ChatMsgViewConfig;
import com.sankuai.xm.chatkit.stats.ChatKitTracker;
import com.sankuai.xm.log.XmLog;

public class ChatLongTextMsgView extends BaseMsgView<BaseMsgView.BaseParams> {

    /**
     * Consulted by every PatchProxy.isSupport call in this class; the anonymous click handlers
     * declare their own.
     */
    public static ChangeQuickRedirect redirect;

    /**
     * Supplies the config, creates and binds the content view, and receives content clicks; stays
     * null when the view is built through the Context/AttributeSet constructors.
     */
    private ChatMsgViewAdapter listener;
    /**
     * Set only when an adapter exists; while it is null the inherited style and variant are kept.
     */
    private ChatMsgViewConfig viewConfig;
    /**
     * Created once in initView and passed back to the adapter on every bindMessage; null if there
     * is no adapter or the adapter returned none.
     */
    private View contentView;

    /**
     * Lets the anonymous click handlers in initView reach the adapter field.
     */
    public static ChatMsgViewAdapter getListener(ChatLongTextMsgView chatLongTextMsgView) {
        return chatLongTextMsgView.listener;
    }

    /**
     * Passing null resolves to the AttributeSet constructor, which delegates to the three-argument
     * one, so this path ends in initView with no adapter.
     */
    public ChatLongTextMsgView(Context context) {
        this(context, null);
        // This check runs only after the delegated constructors have finished, so even when a
        // patch is dispatched, initView has already run.
        if (PatchProxy.isSupport(new Object[]{context}, this, redirect, false, "274066c223890986c316c0a8c46b79e2", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirect, false, "274066c223890986c316c0a8c46b79e2", new Class[]{Context.class}, Void.TYPE);
        }
    }

    /**
     * msg must be non-null whenever listener is non-null, since its type is read to fetch the
     * config; msgId is used only for that lookup.
     */
    public ChatLongTextMsgView(Context context, ChatKitMessage msg, long msgId, ChatMsgViewAdapter listener) {
        super(context);
        // When a patch is registered for this method, the call goes to it and the rest of the body
        // is skipped; every method here starts with the same check.
        if (PatchProxy.isSupport(new Object[]{context, msg, new Long(msgId), listener}, this, redirect, false, "5ae67e6999867c9ba0416735101cd943", 4611686018427387904L, new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, msg, new Long(msgId), listener}, this, redirect, false, "5ae67e6999867c9ba0416735101cd943", new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE);
            return;
        }
        // The adapter must be stored before initView, which creates content and handlers only when
        // it is non-null.
        this.listener = listener;
        if (this.listener != null) {
            viewConfig = this.listener.getViewConfig(msg.type, msgId);
        }
        // The config is applied before initView, so createContentView already receives the
        // configured style.
        if (viewConfig != null) {
            style = viewConfig.getStyle();
            variant = viewConfig.getVariant();
        }
        initView();
    }

    public ChatLongTextMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, redirect, false, "e9252cfb79f65d795d00bd150488b8d2", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, redirect, false, "e9252cfb79f65d795d00bd150488b8d2", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public ChatLongTextMsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyle)}, this, redirect, false, "5b103428dcc497dbec7ec644819f46f8", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyle)}, this, redirect, false, "5b103428dcc497dbec7ec644819f46f8", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        initView();
    }

    /**
     * myStyle goes only to the adapter's bindContentView and does not change this view's style
     * field; a null msg is ignored entirely.
     */
    public void bindMessage(int myStyle, ChatKitMessage msg) {
        if (PatchProxy.isSupport(new Object[]{new Integer(myStyle), msg}, this, redirect, false, "2c513da1cc60d880256a78c77ae080c1", 4611686018427387904L, new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(myStyle), msg}, this, redirect, false, "2c513da1cc60d880256a78c77ae080c1", new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE);
        } else if (msg != null) {
            message = msg;
            bindAvatar();
            bindName();
            bindStatus();

            if (listener != null) {
                // contentView is passed through as is, so the adapter sees null here if it
                // returned null from createContentView.
                listener.bindContentView(contentView, myStyle, msg);
            }
        }
    }

    @Override
    public int getContentLayoutResource() {
        return ChatKitResources.LayoutResources.xmui_chat_long_text_content;
    }

    /**
     * The handlers are attached to contentContainer, not to contentView, so a tap anywhere in the
     * container counts as a content click.
     */
    private void initView() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "e56817eda70116b4aa0ad53eaa3acd19", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "e56817eda70116b4aa0ad53eaa3acd19", new Class[0], Void.TYPE);
            return;
        }
        initLayout();
        if (listener != null) {
            contentView = listener.createContentView(parent, null, style);
            if (contentView != null) {
                contentContainer.addView(contentView);
            }

            contentContainer.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect redirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, redirect, false, "36479e9afb1f44de23ddcbbc916a0e6f", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, redirect, false, "36479e9afb1f44de23ddcbbc916a0e6f", new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    // Click code 18 is tracked and logged before the adapter check; message.type
                    // is then read, so a message must already have been set through bindMessage or
                    // setMessage.
                    ChatKitTracker.trackClick(18);
                    XmLog.log("session_click", "%s::onClick::%s %s", tag, 18, "MSG_LONG_TEXT");
                    if (getListener(ChatLongTextMsgView.this) != null) {
                        getListener(ChatLongTextMsgView.this).onContentClick(v, message.type);
                    }
                }
            });
            contentContainer.setOnLongClickListener(new View.OnLongClickListener() {
                public static ChangeQuickRedirect redirect;

                @Override
                public boolean onLongClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, redirect, false, "04360d7b13aecd356658643c13047c33", 4611686018427387904L, new Class[]{View.class}, Boolean.TYPE)) {
                        return (boolean) PatchProxy.accessDispatch(new Object[]{v}, this, redirect, false, "04360d7b13aecd356658643c13047c33", new Class[]{View.class}, Boolean.TYPE);
                    }
                    // Returning true consumes the long press; false reports it as unhandled so
                    // Android can continue with it.
                    if (getListener(ChatLongTextMsgView.this) != null) {
                        getListener(ChatLongTextMsgView.this).onContentLongClick(v, message.type);
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Rebinds with the view's current style, which is the configured one or the inherited default;
     * a null msg leaves the view unchanged.
     */
    public void setMessage(ChatKitMessage msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, redirect, false, "f4bde0a7ec22fe927c447dd3facd0e39", 4611686018427387904L, new Class[]{ChatKitMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, redirect, false, "f4bde0a7ec22fe927c447dd3facd0e39", new Class[]{ChatKitMessage.class}, Void.TYPE);
            return;
        }
        if (msg != null) {
            message = msg;
            bindMessage(style, message);
        }
    }
}
