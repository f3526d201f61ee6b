package com.sankuai.xm.chatkit.msg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sankuai.xm.chatkit.ChatKitResources;
import com.sankuai.xm.chatkit.msg.entity.ChatKitMessage;

/**
 * A message row of the chat kit: the sender's name above, the content container in the middle,
 * the sending state below; style 0 is a message from the other side (left), 4 one of the user's
 * own (right). Subclasses fill the container with their content layout or an adapter's view. The
 * rows were written against several names of the same fields and steps: each set of names here
 * holds one thing.
 *
 * @param <T> the app's customizing settings of the row
 */
public abstract class BaseMsgView<T extends BaseMsgView.BaseParams> extends LinearLayout {

    /** Settings the app gives a kind of row. */
    public static class BaseParams {
    }

    public interface OnMsgClickListener {
        void onMsgClick(BaseMsgView view);
    }

    public interface OnMsgLongClickListener {
        void onMsgLongClick(BaseMsgView view);
    }

    public int style;
    public int extra;
    public int layoutType;
    public int variant;
    public int side;
    public ChatKitMessage.ChatType chatType;
    public ChatKitMessage message;
    public String tag;
    public String logTag;
    public Context context;
    public Context viewContext;
    public Context parent;
    public ViewGroup container;
    public ViewGroup contentContainer;
    public ViewGroup contentLayout;
    public View contentView;
    public TextView nameView;
    public TextView statusView;
    public OnMsgClickListener clickListener;
    public OnMsgClickListener msgClickListener;
    public OnMsgClickListener mOnClickListener;
    public OnMsgLongClickListener longClickListener;
    public OnMsgLongClickListener msgLongClickListener;
    private T customizingConfig;

    public BaseMsgView(Context context) {
        this(context, null, 0);
    }

    public BaseMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        this.context = context;
        this.viewContext = context;
        this.parent = context;
        this.tag = getClass().getSimpleName();
        this.logTag = this.tag;
    }

    /** The content layout the row inflates into its container, or 0 when an adapter gives it. */
    public abstract int getContentLayoutResource();

    public View getContentView() {
        return contentView;
    }

    public T getCustomizingConfig() {
        return customizingConfig;
    }

    public void setCustomizingConfig(T customizingConfig) {
        this.customizingConfig = customizingConfig;
    }

    public void setOnMsgClickListener(OnMsgClickListener listener) {
        this.clickListener = listener;
        this.msgClickListener = listener;
        this.mOnClickListener = listener;
    }

    public void setOnMsgLongClickListener(OnMsgLongClickListener listener) {
        this.longClickListener = listener;
        this.msgLongClickListener = listener;
    }

    /** Inflates the row: name, content container (with the content layout, if any) and state. */
    public void initBaseLayout() {
        LayoutInflater.from(getContext()).inflate(ChatKitResources.LayoutResources.xmui_chatmsg_base, this, true);
        nameView = (TextView) findViewById(ChatKitResources.IdResources.xmui_tv_chat_msg_name);
        statusView = (TextView) findViewById(ChatKitResources.IdResources.xmui_tv_chat_msg_status);
        container = (ViewGroup) findViewById(ChatKitResources.IdResources.xmui_chat_msg_content);
        contentContainer = container;
        contentLayout = container;
        int layout = getContentLayoutResource();
        if (layout != 0) {
            contentView = LayoutInflater.from(getContext()).inflate(layout, container, false);
            container.addView(contentView);
        }
        bindCommonInfo();
    }

    public void initBase() {
        initBaseLayout();
    }

    public void setupBaseViews() {
        initBaseLayout();
    }

    public void initLayout() {
        initBaseLayout();
    }

    public void initBaseView() {
        initBaseLayout();
    }

    public void initContentLayout() {
        initBaseLayout();
    }

    public void inflateContent() {
        initBaseLayout();
    }

    /** Puts the row on its side: the other side's messages left, the user's own right. */
    public void bindCommonInfo() {
        setGravity(style == 0 ? Gravity.START : Gravity.END);
    }

    /** The sender's name shows on the other side's messages only. */
    public void bindSenderInfo() {
        if (nameView != null) {
            nameView.setVisibility(style == 0 ? VISIBLE : GONE);
        }
    }

    /** The sending state shows on the user's own messages only. */
    public void bindStatusInfo() {
        if (statusView != null) {
            statusView.setVisibility(style == 0 ? GONE : VISIBLE);
        }
    }

    public void updateCommonViews() {
        bindCommonInfo();
    }

    public void updateHeaderViews() {
        bindCommonInfo();
    }

    public void resetContent() {
        bindCommonInfo();
    }

    public void updateLayout() {
        bindCommonInfo();
    }

    public void updateSenderViews() {
        bindSenderInfo();
    }

    public void bindAvatar() {
        bindSenderInfo();
    }

    public void bindName() {
        bindSenderInfo();
    }

    public void refreshAvatar() {
        bindSenderInfo();
    }

    public void refreshNick() {
        bindSenderInfo();
    }

    public void bindContent() {
        bindSenderInfo();
        bindStatusInfo();
    }

    public void updateStatusViews() {
        bindStatusInfo();
    }

    public void bindStatus() {
        bindStatusInfo();
    }

    public void refreshStatus() {
        bindStatusInfo();
    }

    public void updateFooterViews() {
        bindStatusInfo();
    }

    /** Only styles 0 and 4 are rows; subclasses rebuild their views for the new side. */
    public void setStyle(int style) {
        if (style == 0 || style == 4) {
            this.style = style;
        }
    }

    public void setMessage(ChatKitMessage message) {
        if (message != null) {
            this.message = message;
        }
    }

    public void bindMessage(int position, ChatKitMessage message) {
        setMessage(message);
    }

    /** Pads the content inside its bubble. */
    public void updatePadding() {
        if (contentView != null) {
            int padding = getResources().getDimensionPixelOffset(ChatKitResources.DimenResources.xmui_chat_msg_content_padding);
            contentView.setPadding(padding, padding, padding, padding);
        }
    }
}
