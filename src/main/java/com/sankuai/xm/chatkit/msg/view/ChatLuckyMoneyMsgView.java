/*
 * Shows a lucky-money chat message: a bubble whose background side depends on the style and which
 * holds a greeting text view. Every constructor that is not patched out ends in setupContent. That
 * method builds the base layout, picks the bubble background, looks up the greeting view and
 * forwards clicks and long clicks to the inherited clickListener and longClickListener. setMessage
 * stores a message and refreshes avatar, name, status and greeting, while setStyle rebuilds the
 * layout for a new style. setupContent must have run before setMessage, because the greeting
 * binding writes into the view it finds.
 */
package com.sankuai.xm.chatkit.msg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.chatkit.ChatKitResources;
import com.sankuai.xm.chatkit.msg.entity.ChatKitMessage;
import com.sankuai.xm.chatkit.msg.entity.LuckyMoneyContent;
import com.sankuai.xm.chatkit.stats.ChatKitTracker;
import com.sankuai.xm.log.XmLog;

public class ChatLuckyMoneyMsgView extends BaseMsgView<ChatLuckyMoneyMsgView.LuckyMoneyHolder> {

    /**
     * Consulted by every PatchProxy.isSupport call in this class; the anonymous listeners declare
     * their own.
     */
    public static ChangeQuickRedirect redirect;

    /**
     * Looked up again on every setupContent, so after setStyle rebuilds the layout it points at
     * the new one.
     */
    private TextView greetingView;

    /**
     * null cannot match the int overload, so this goes through the AttributeSet constructors and
     * ends in setupContent with the inherited default style.
     */
    public ChatLuckyMoneyMsgView(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, redirect, false, "24c3a1255a1bd22f539ec87df28a050d", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirect, false, "24c3a1255a1bd22f539ec87df28a050d", new Class[]{Context.class}, Void.TYPE);
        }
    }

    /**
     * style is assigned before setupContent because the bubble background is chosen from it; for
     * example, style 0 gives the left background and 4 the right.
     */
    public ChatLuckyMoneyMsgView(Context context, int style) {
        super(context);
        // If a patch handles this constructor, neither the style assignment nor setupContent runs
        // here.
        if (PatchProxy.isSupport(new Object[]{context, new Integer(style)}, this, redirect, false, "547b22cbcc2db8250c45681ed713bbb4", 4611686018427387904L, new Class[]{Context.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(style)}, this, redirect, false, "547b22cbcc2db8250c45681ed713bbb4", new Class[]{Context.class, Integer.TYPE}, Void.TYPE);
        } else {
            this.style = style;
            setupContent();
        }
    }

    public ChatLuckyMoneyMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, redirect, false, "3b42c1526e18c4a26ea952f91242ba06", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, redirect, false, "3b42c1526e18c4a26ea952f91242ba06", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public ChatLuckyMoneyMsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyle)}, this, redirect, false, "9d23f4b69dfa1b1805401168e3c7f9f2", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyle)}, this, redirect, false, "9d23f4b69dfa1b1805401168e3c7f9f2", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        } else {
            setupContent();
        }
    }

    /**
     * Builds no views; it only writes the stored message into views that setupContent already
     * created, so message must be non-null.
     */
    private void initView() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "aab6846b932c817de9a758f692e69bae", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "aab6846b932c817de9a758f692e69bae", new Class[0], Void.TYPE);
            return;
        }
        bindAvatar();
        bindName();
        bindStatus();
        bindGreetingText();
    }

    /**
     * If the content is not LuckyMoneyContent, the greeting view keeps whatever text it already
     * held.
     */
    private void bindGreetingText() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "684a7a2dcf520c4bf3b3595794f0a5d6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "684a7a2dcf520c4bf3b3595794f0a5d6", new Class[0], Void.TYPE);
            return;
        }
        if (message.content instanceof LuckyMoneyContent) {
            LuckyMoneyContent luckyMoneyContent = (LuckyMoneyContent) message.content;
            greetingView.setText(luckyMoneyContent.greetings);
        }
    }

    @Override
    public int getContentLayoutResource() {
        return ChatKitResources.LayoutResources.xmui_chatmsg_lucky_money_content;
    }

    /**
     * Can run more than once, since setStyle calls it again after removing the old children; each
     * run re-finds greetingView and re-attaches both listeners.
     */
    private void setupContent() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "946d9fec531828ea46785c0de7345d8f", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "946d9fec531828ea46785c0de7345d8f", new Class[0], Void.TYPE);
            return;
        }
        initLayout();
        // style 0 gets the left bubble, every other style the right one
        switch (style) {
            case 0:
                contentContainer.setBackgroundResource(ChatKitResources.DrawableRes2.xmui_selector_lucky_money_bg_left_default);
                break;
            default:
                contentContainer.setBackgroundResource(ChatKitResources.DrawableRes2.xmui_selector_lucky_money_bg_right_default);
                break;
        }

        // The greeting view is searched inside contentContainer, so the content layout must
        // contain this id or greetingView is null.
        greetingView = (TextView) contentContainer.findViewById(ChatKitResources.IdResources.xmui_tv_chat_lucky_money_greetings);
        contentContainer.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect redirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, redirect, false, "ba3573da081f585e29b67c24675fd270", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, redirect, false, "ba3573da081f585e29b67c24675fd270", new Class[]{View.class}, Void.TYPE);
                } else {
                    // Click code 15 is tracked and logged before the listener check, so taps are
                    // recorded even when no clickListener is set.
                    ChatKitTracker.trackClick(15);
                    XmLog.log("session_click", "%s::onClick::%s %s", tag, 15, "MSG_RED_PACKET");
                    if (clickListener != null) {
                        // Hands this message view to the listener, not the tapped container v.
                        clickListener.onMsgClick(ChatLuckyMoneyMsgView.this);
                    }
                }
            }
        });
        contentContainer.setOnLongClickListener(new View.OnLongClickListener() {
            public static ChangeQuickRedirect redirect;

            @Override
            public boolean onLongClick(View v) {
                if (PatchProxy.isSupport(new Object[]{v}, this, redirect, false, "1bb4fbb131ed8c6421075b6eb855a8cc", 4611686018427387904L, new Class[]{View.class}, Boolean.TYPE)) {
                    return (boolean) PatchProxy.accessDispatch(new Object[]{v}, this, redirect, false, "1bb4fbb131ed8c6421075b6eb855a8cc", new Class[]{View.class}, Boolean.TYPE);
                }
                // Returns true only when a listener handled the long press; false leaves it
                // unconsumed.
                if (longClickListener != null) {
                    longClickListener.onMsgLongClick(ChatLuckyMoneyMsgView.this);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Only 0 and 4 are accepted; any other value, for example 2, is ignored and the current layout
     * stays. For 4, style becomes 4, the children are removed and setupContent rebuilds with the
     * right-side background. The stored message is not rebound here, so setMessage has to be
     * called again to refill the avatar, name, status and greeting.
     */
    public void setStyle(int newStyle) {
        if (PatchProxy.isSupport(new Object[]{new Integer(newStyle)}, this, redirect, false, "fe29aebe236b5c8e2ce8ee23234a9a01", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(newStyle)}, this, redirect, false, "fe29aebe236b5c8e2ce8ee23234a9a01", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        if (newStyle == 0 || newStyle == 4) {
            style = newStyle;
            removeAllViewsInLayout();
            setupContent();
        }
    }

    /**
     * A null msg is ignored, so the previous message and its bound views stay as they were.
     */
    public void setMessage(ChatKitMessage msg) {
        if (PatchProxy.isSupport(new Object[]{msg}, this, redirect, false, "a10f0c08115bc9fb8854af9d88f7f9a6", 4611686018427387904L, new Class[]{ChatKitMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{msg}, this, redirect, false, "a10f0c08115bc9fb8854af9d88f7f9a6", new Class[]{ChatKitMessage.class}, Void.TYPE);
            return;
        }
        if (msg != null) {
            message = msg;
            initView();
        }
    }

    /**
     * Serves as the generic parameter of BaseMsgView; it adds nothing to BaseParams except its own
     * redirect field.
     */
    public static class LuckyMoneyHolder extends BaseParams {

        public static ChangeQuickRedirect redirect;
    }
}
