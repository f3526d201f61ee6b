/*
 * Shows a file message: a base layout whose container holds file name, size and icon views, with a
 * left or right background chosen by style. The int constructor stores the style and calls
 * initView, which builds the base layout, looks up the child views and forwards click and
 * long-click to the base listeners. setMessage stores the message and runs updateContent.
 * updateContent binds the base info and, for FileContent, writes a formatted size and a name
 * shortened so its ending stays visible. setFileSize lets callers replace the size text, and
 * setStyle rebuilds the views for style 0 or 4.
 */
package com.sankuai.xm.chatkit.msg.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.chatkit.ChatKitResources;
import com.sankuai.xm.chatkit.msg.entity.ChatKitMessage;
import com.sankuai.xm.chatkit.msg.entity.FileContent;
import com.sankuai.xm.chatkit.stats.ChatKitTracker;
import com.sankuai.xm.chatkit.util.ActivityTracker;
import com.sankuai.xm.log.XmLog;

public class ChatFileMsgView extends BaseMsgView<BaseMsgView.BaseParams> {
    public static ChangeQuickRedirect redirect;
    /**
     * The three view fields are found inside container by initView. They are null until it runs
     * and are looked up again on every rebuild.
     */
    public TextView fileNameView;
    public ImageView fileIconView;
    public TextView fileSizeView;

    public ChatFileMsgView(Context context, int i) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context, new Integer(i)}, this, redirect, false, "55568e6359cac16814011a7ec02cf12f", 4611686018427387904L, new Class[]{Context.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(i)}, this, redirect, false, "55568e6359cac16814011a7ec02cf12f", new Class[]{Context.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.fileNameView = null;
        this.fileIconView = null;
        this.fileSizeView = null;
        // style is set before initView because initView's switch reads it to pick the background.
        this.style = i;
        initView();
    }

    /**
     * Here the int is a defStyleAttr passed to the base class, not this view's style, so style
     * keeps its base value.
     */
    public ChatFileMsgView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet, new Integer(i)}, this, redirect, false, "64324f29bdff576c635c3bdafc445987", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet, new Integer(i)}, this, redirect, false, "64324f29bdff576c635c3bdafc445987", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.fileNameView = null;
        this.fileIconView = null;
        this.fileSizeView = null;
        initView();
    }

    public ChatFileMsgView(Context context) {
        // Delegates through the two-argument constructor to the three-argument one with
        // defStyleAttr 0.
        this(context, (AttributeSet) null);
        if (PatchProxy.isSupport(new Object[]{context}, this, redirect, false, "6751412524f7c3d03058c7bca3358296", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, redirect, false, "6751412524f7c3d03058c7bca3358296", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public ChatFileMsgView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        if (PatchProxy.isSupport(new Object[]{context, attributeSet}, this, redirect, false, "c4111b26535dee24a77b760d71e43912", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attributeSet}, this, redirect, false, "c4111b26535dee24a77b760d71e43912", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    private void updateContent() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "ad14c28fb68384fceda9b5f8807ab978", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "ad14c28fb68384fceda9b5f8807ab978", new Class[0], Void.TYPE);
            return;
        }
        // The base info is rebound on every call, even when the content is not a FileContent.
        bindCommonInfo();
        bindSenderInfo();
        bindStatusInfo();
        // For non-file content the name and size views keep whatever text they had before.
        if (this.message != null && (this.message.content instanceof FileContent)) {
            FileContent fileContent = (FileContent) this.message.content;
            // The full name is stored as the tag, so the untruncated name stays available even
            // when the shown text is shortened.
            this.fileNameView.setTag(fileContent.name);
            String b = ActivityTracker.formatFileSize(fileContent.size);
            this.fileSizeView.setText(b);
            // Names of 15 characters or fewer, and null names, skip this branch and are set as
            // they are.
            if (fileContent.name != null && fileContent.name.length() > 15) {
                // Keep the last 7 characters of a long name visible and ellipsize the part before them.
                String tail = fileContent.name.substring(fileContent.name.length() - 7);
                // For example, "quarterly_report_final.pdf" (26 characters) gives tail "nal.pdf"
                // and head "quarterly_report_fi". The head is cut with an ellipsis at its end and
                // the tail is appended, giving something like "quarterly_re…nal.pdf".
                String head = fileContent.name.substring(0, fileContent.name.length() - 7);
                // The tail's pixel width is subtracted, so the ellipsized head plus the tail fit
                // within 1.5 times the view's max width.
                float measureText = this.fileNameView.getPaint().measureText(tail);
                this.fileNameView.setText(((Object) TextUtils.ellipsize(head, this.fileNameView.getPaint(), (this.fileNameView.getMaxWidth() * 1.5f) - measureText, TextUtils.TruncateAt.END)) + tail);
                return;
            }
            this.fileNameView.setText(fileContent.name);
        }
    }

    @Override
    public int getContentLayoutResource() {
        return ChatKitResources.LayoutResources.xmui_chatmsg_file_content;
    }

    private void initView() {
        if (PatchProxy.isSupport(new Object[0], this, redirect, false, "1046869fa87cf574b7b776a4f2d6692b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, redirect, false, "1046869fa87cf574b7b776a4f2d6692b", new Class[0], Void.TYPE);
            return;
        }
        super.initBaseLayout();
        // Style 0 gets the left background. Every other value, including 4, gets the right one.
        switch (this.style) {
            case 0:
                this.container.setBackgroundResource(ChatKitResources.DrawableRes2.xmui_selector_chat_file_msg_bg_left);
                break;
            default:
                this.container.setBackgroundResource(ChatKitResources.DrawableRes2.xmui_selector_chat_file_msg_bg_right);
                break;
        }
        this.fileNameView = (TextView) this.container.findViewById(ChatKitResources.IdResources.xmui_tv_chat_file_name);
        this.fileSizeView = (TextView) this.container.findViewById(ChatKitResources.IdResources.xmui_tv_chat_file_size);
        this.fileIconView = (ImageView) this.container.findViewById(ChatKitResources.IdResources.xmui_iv_chat_file_pic);
        this.container.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect redirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, redirect, false, "788d8b86858a529772a250ea6e3e1c4b", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, redirect, false, "788d8b86858a529772a250ea6e3e1c4b", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // Records click id 7 and logs the tag. With no clickListener set, nothing else
                // happens.
                ChatKitTracker.trackClick(7);
                XmLog.info("session_click", "%s::onClick::%s %s", ChatFileMsgView.this.tag, Integer.valueOf(7), "MSG_FILE");
                if (ChatFileMsgView.this.clickListener != null) {
                    // Passes this whole view, not the container, so the listener can reach the
                    // message and the child views.
                    ChatFileMsgView.this.clickListener.onMsgClick(ChatFileMsgView.this);
                }
            }
        });
        this.container.setOnLongClickListener(new View.OnLongClickListener() {
            public static ChangeQuickRedirect redirect;

            @Override
            public boolean onLongClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, redirect, false, "fcfaabbaacacf4ed12f5d191f274ef0b", 4611686018427387904L, new Class[]{View.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{view}, this, redirect, false, "fcfaabbaacacf4ed12f5d191f274ef0b", new Class[]{View.class}, Boolean.TYPE)).booleanValue();
                }
                if (ChatFileMsgView.this.longClickListener != null) {
                    ChatFileMsgView.this.longClickListener.onMsgLongClick(ChatFileMsgView.this);
                    return true;
                }
                // False when no long click listener is set, so the long press is not reported as
                // consumed.
                return false;
            }
        });
    }

    /**
     * Accepts only 0 and 4. The old children are removed without requesting a layout pass, then
     * initView rebuilds the layout, background, lookups and listeners.
     */
    public void setStyle(int i) {
        if (PatchProxy.isSupport(new Object[]{new Integer(i)}, this, redirect, false, "604e9f8bb5e73714ae31efec405571a7", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(i)}, this, redirect, false, "604e9f8bb5e73714ae31efec405571a7", new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (i == 0 || i == 4) {
            this.style = i;
            removeAllViewsInLayout();
            initView();
        }
    }

    /**
     * Null or empty text is ignored, as is any call made before fileSizeView is found. A later
     * setMessage overwrites this text with the formatted size.
     */
    public void setFileSize(String sizeText) {
        if (PatchProxy.isSupport(new Object[]{sizeText}, this, redirect, false, "8149cd1eacf7b68cdb7086ce534f13ba", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{sizeText}, this, redirect, false, "8149cd1eacf7b68cdb7086ce534f13ba", new Class[]{String.class}, Void.TYPE);
        } else if (TextUtils.isEmpty(sizeText) || this.fileSizeView == null) {
        } else {
            this.fileSizeView.setText(sizeText);
        }
    }

    /**
     * A null message is ignored and the earlier binding stays. Otherwise the message is stored
     * before updateContent, which reads it.
     */
    public void setMessage(ChatKitMessage chatKitMessage) {
        if (PatchProxy.isSupport(new Object[]{chatKitMessage}, this, redirect, false, "10efd64569114075b4e732c2ebebf9d1", 4611686018427387904L, new Class[]{ChatKitMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{chatKitMessage}, this, redirect, false, "10efd64569114075b4e732c2ebebf9d1", new Class[]{ChatKitMessage.class}, Void.TYPE);
        } else if (chatKitMessage != null) {
            this.message = chatKitMessage;
            updateContent();
        }
    }
}
