/*
 * Shows a location message whose body view is created, bound and clicked through a
 * ChatMsgViewAdapter held in a public field. The message constructor takes style and extra from
 * the adapter's ChatMsgViewConfig before initViews builds the body view inside the inherited
 * container and installs click and long-click listeners. The Context and XML constructors reach
 * initViews with no adapter, so no body view is created. bindMessage stores the message, runs the
 * base reset, bind and layout steps and lets the adapter bind the body view. setStyle rebuilds for
 * style 0 or 4 only.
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
import com.sankuai.xm.chatkit.stat.ChatKitTracker;
import com.sankuai.xm.log.XmLog;

public class ChatLocationMsgView extends BaseMsgView<BaseMsgView.BaseParams> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Public, and read directly by the listeners when an event fires, so a value assigned from
     * outside is used on the next click. It is null after the Context and XML constructors.
     */
    public ChatMsgViewAdapter messageProvider;
    /**
     * Assigned only by the message constructor; passed to createView.
     */
    private Context context;
    private View contentView;
    private ChatMsgViewConfig messageInfo;

    /**
     * Only the body view has a static reader here; the listeners reach the adapter through the
     * field itself.
     */
    public static View obtainContentView(ChatLocationMsgView view) {
        return view.contentView;
    }

    public ChatLocationMsgView(Context context) {
        // This runs after this(context, null) has already executed initViews, so a dispatch adds
        // to that work.
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "6e4fffbd8e3b2d43e59f1408062d12ac", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "6e4fffbd8e3b2d43e59f1408062d12ac", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public ChatLocationMsgView(Context context, ChatKitMessage message, long content, ChatMsgViewAdapter messageProvider) {
        super(context);
        // When PatchProxy has a replacement, the return skips the adapter lookup and initViews
        // entirely.
        if (PatchProxy.isSupport(new Object[]{context, message, new Long(content), messageProvider}, this, changeQuickRedirect, false, "804a38ae7b348a231a2072f11eca0e62", 4611686018427387904L, new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, message, new Long(content), messageProvider}, this, changeQuickRedirect, false, "804a38ae7b348a231a2072f11eca0e62", new Class[]{Context.class, ChatKitMessage.class, Long.TYPE, ChatMsgViewAdapter.class}, Void.TYPE);
            return;
        }
        // context and messageProvider are set before initViews reads them. message and
        // messageProvider must be non-null because getConfig is called on them here.
        this.context = context;
        this.messageProvider = messageProvider;
        messageInfo = messageProvider.getConfig(message.data, content);
        if (messageInfo != null) {
            this.style = messageInfo.getStyle();
            this.extra = messageInfo.getExtra();
        }
        initViews();
    }

    public ChatLocationMsgView(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor, whose initViews finds no adapter and adds only
        // listeners.
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "9d60409b726775fe53b281ea3fdaa208", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "9d60409b726775fe53b281ea3fdaa208", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public ChatLocationMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "9ad1ee3e8cab3269e8abc05ec7740399", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "9ad1ee3e8cab3269e8abc05ec7740399", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        initViews();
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
        if (PatchProxy.isSupport(new Object[]{new Integer(position), message}, this, changeQuickRedirect, false, "42e4197fd2af110cff70169c52d9971a", 4611686018427387904L, new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(position), message}, this, changeQuickRedirect, false, "42e4197fd2af110cff70169c52d9971a", new Class[]{Integer.TYPE, ChatKitMessage.class}, Void.TYPE);
            return;
        }
        // A null message is ignored. The adapter binds after the base reset, bind and layout steps
        // and is handed contentView even when it is null.
        if (message != null) {
            this.message = message;
            resetContent();
            bindContent();
            updateLayout();
            messageProvider.bindView(contentView, position, message.data);
        }
    }

    /**
     * 创建Subview
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ff01c271d355d222744794e5ffc67ac8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ff01c271d355d222744794e5ffc67ac8", new Class[0], Void.TYPE);
            return;
        }
        initBase();
        // The adapter check lets initViews run from the XML constructors. The null parent means
        // the container keeps its own size rather than copying the body view's.
        contentView = messageProvider != null ? messageProvider.createView(context, null, style) : null;

        if (contentView != null) {
            container.addView(contentView);
        }

        // Reports click event 8 to the tracker and the log with this view's tag, then passes the
        // current body view and message.data to the adapter.
        container.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "2d729915fc4c46ff616bebc69e6876f2", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "2d729915fc4c46ff616bebc69e6876f2", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                ChatKitTracker.trackClick(8);
                XmLog.logEvent("session_click", "%s::onClick::%s %s", tag, Integer.valueOf(8), "MSG_GPS");
                messageProvider.onItemClick(obtainContentView(ChatLocationMsgView.this), message.data);
            }
        });

        container.setOnLongClickListener(new OnLongClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            // Returning true consumes the long press, so no click follows it.
            @Override
            public boolean onLongClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "023863111959288c8ef322477f3dd268", 4611686018427387904L, new Class[]{View.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "023863111959288c8ef322477f3dd268", new Class[]{View.class}, Boolean.TYPE)).booleanValue();
                } else {
                    messageProvider.onItemLongClick(obtainContentView(ChatLocationMsgView.this), message.data);
                    return true;
                }
            }
        });

    }

    @Override
    public void setStyle(int style) {
        if (PatchProxy.isSupport(new Object[]{new Integer(style)}, this, changeQuickRedirect, false, "692d67e494b29a2a3e9cf28aa5ce3759", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(style)}, this, changeQuickRedirect, false, "692d67e494b29a2a3e9cf28aa5ce3759", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // Values other than 0 and 4 change nothing. For example, setStyle(4) stores 4, removes all
        // children without requesting layout, and rebuilds the body view in style 4.
        if (style == 0 || style == 4) {
            this.style = style;
            removeAllViewsInLayout();
            initViews();
        }
    }

}
