/*
 * Renders a chat message that carries several article links as one stacked card. The message's
 * articles JSON string is parsed into items; the first item becomes a large head row and the
 * others become smaller rows, each with a rounded image and a title. initView, which runs from the
 * attribute constructor and from setChatType, uses the bubble content layout with a side-dependent
 * background, or for public chats inflates a separate card. setMessage then stores the message and
 * rebuilds every row through dealView, so the chat type must be set before the message. Row taps
 * and long presses go to the listener fields, and LinkViewConfig sets title line limits per row
 * kind.
 */
package com.sankuai.xm.chatkit.msg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.chatkit.ChatKitResources.DrawableRes2;
import com.sankuai.xm.chatkit.ChatKitResources.IdResources;
import com.sankuai.xm.chatkit.ChatKitResources.LayoutResources;
import com.sankuai.xm.chatkit.msg.entity.ChatKitMessage;
import com.sankuai.xm.chatkit.msg.entity.MultiLinkContent;
import com.sankuai.xm.chatkit.msg.entity.MultiLinkItem;
import com.sankuai.xm.chatkit.stats.ChatKitTracker;
import com.sankuai.xm.chatkit.util.ActivityTracker;
import com.sankuai.xm.chatkit.util.ChatKitLogger;
import com.sankuai.xm.integration.imageloader.ImageLoader;
import com.sankuai.xm.integration.imageloader.shape.RoundCornerShape;
import com.sankuai.xm.log.XmLog;
import com.sankuai.xm.monitor.report.MonitorLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type argument is the config class that getCustomizingConfig returns; dealView reads head and
 * item line limits from it.
 */
public class ChatMultiLinkMsgView extends BaseMsgView<ChatMultiLinkMsgView.LinkViewConfig> {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Holds one child view per article row. It is null until initView runs, and dealView empties
     * and refills it on every message.
     */
    public LinearLayout richCardLayout;
    /**
     * May be null; both listeners are read when an event fires, not when rows are built, so they
     * can be set before or after setMessage.
     */
    public OnMultiLinkClickListener clickListener;
    public OnMultiLinkLongClickListener longClickListener;

    /**
     * Records only the side and does not call initView, so setChatType must run before setMessage
     * or dealView has no container to fill. Side 0 later selects the left bubble background, and
     * any other value selects the right one.
     */
    public ChatMultiLinkMsgView(Context context, int side) {
        super(context);
        if (PatchProxy.isSupport(new Object[]{context, new Integer(side)}, this, changeQuickRedirect, false, "674f8ad341081e626c93b30cd2b650a8", 4611686018427387904L, new Class[]{Context.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(side)}, this, changeQuickRedirect, false, "674f8ad341081e626c93b30cd2b650a8", new Class[]{Context.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.richCardLayout = null;
        this.side = side;
    }

    public ChatMultiLinkMsgView(Context context) {
        // A bare null cannot be an int, so this resolves to the AttributeSet overload, and that
        // overload does run initView.
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "82ee4c5bad8521b28aea1c70e8907d57", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "82ee4c5bad8521b28aea1c70e8907d57", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public ChatMultiLinkMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "6f28278dcb5d8736e31729e29695d2f8", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "6f28278dcb5d8736e31729e29695d2f8", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    /**
     * Builds the layout at once, using whatever chat type and side the base class holds at this
     * point.
     */
    public ChatMultiLinkMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "23e6045bb7981fbc6802318aa1b05c40", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, changeQuickRedirect, false, "23e6045bb7981fbc6802318aa1b05c40", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        this.richCardLayout = null;
        initView();
    }

    @Override // com.sankuai.xm.chatkit.msg.view.BaseMsgView
    public int getContentLayoutResource() {
        // Returns the multi-link layout for every chat type except PubChat, which gets 0 because
        // initView inflates that card itself.
        return this.chatType != ChatKitMessage.ChatType.PubChat ? LayoutResources.xmui_chatmsg_multi_link_pub : 0;
    }

    private void initView() {
        // When PatchProxy reports a replacement for this method, accessDispatch runs instead and
        // the body below is skipped; each method and constructor in this class starts with the
        // same check.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9b8cb245056fd189a41710e0eae717a4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9b8cb245056fd189a41710e0eae717a4", new Class[0], Void.TYPE);
        } else if (this.chatType != ChatKitMessage.ChatType.PubChat) {
            super.initContentLayout();
            this.richCardLayout = (LinearLayout) this.contentLayout.findViewById(IdResources.xmui_ll_multi_richcard);
            // Only 0 maps to the left background; every other side value falls to the right one.
            switch (this.side) {
                case 0:
                    this.contentLayout.setBackgroundResource(DrawableRes2.xmui_selector_chat_file_msg_bg_left);
                    return;
                default:
                    this.contentLayout.setBackgroundResource(DrawableRes2.xmui_selector_chat_file_msg_bg_right);
                    return;
            }
        } else {
            // Public chats inflate their own card container instead of using the bubble content layout
            RelativeLayout rl = (RelativeLayout) LayoutInflater.from(this.context).inflate(LayoutResources.xmui_chatmsg_multi_link_pub, (ViewGroup) null);
            this.richCardLayout = (LinearLayout) rl.findViewById(IdResources.xmui_ll_multi_richcard);
            this.richCardLayout.setBackgroundResource(DrawableRes2.xmui_selector_chat_link_bg_pub);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; index 0 places the card
            // before any existing children.
            addView(rl, 0, new ViewGroup.LayoutParams(-1, -2));
        }
    }

    /**
     * A null message is ignored, leaving the current rows as they are.
     */
    public void setMessage(ChatKitMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, "f446441b749ba1044f08e39081f6f709", 4611686018427387904L, new Class[]{ChatKitMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, "f446441b749ba1044f08e39081f6f709", new Class[]{ChatKitMessage.class}, Void.TYPE);
        } else if (message != null) {
            this.message = message;
            dealView();
        }
    }

    /**
     * Re-runs initView each time, so the container and background follow the new chat type.
     */
    public void setChatType(ChatKitMessage.ChatType chatType) {
        if (PatchProxy.isSupport(new Object[]{chatType}, this, changeQuickRedirect, false, "7547a5277b2dedad63dc705dc45265bb", 4611686018427387904L, new Class[]{ChatKitMessage.ChatType.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{chatType}, this, changeQuickRedirect, false, "7547a5277b2dedad63dc705dc45265bb", new Class[]{ChatKitMessage.ChatType.class}, Void.TYPE);
            return;
        }
        this.chatType = chatType;
        initView();
    }

    /**
     * Rebuilds the rows from this.message: the first item gets the head layout and the head line
     * limit, and later items get the item layout and item limit. Each row is tagged with its item
     * so the shared click handlers can find it.
     */
    private void dealView() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ee9953f939c9bb3b75a21aea88e1eb50", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ee9953f939c9bb3b75a21aea88e1eb50", new Class[0], Void.TYPE);
            return;
        }
        updateCommonViews();
        // The cast is outside the try, so content that is not MultiLinkContent throws out of
        // dealView instead of being logged.
        MultiLinkContent content = (MultiLinkContent) this.message.content;
        try {
            // Clearing first stops a reused view from adding new rows after the rows of its
            // previous message.
            this.richCardLayout.removeAllViews();
            List<MultiLinkItem> multiLinkItems = parseArticles(content.articles);
            for (int i = 0; i < multiLinkItems.size(); i++) {
                // -2 is DEFAULT_MAX_LINES; it stays when no config is present, so the layout's own
                // limit is kept.
                int maxLines = -2;
                View view = null;
                if (i == 0) {
                    view = View.inflate(this.context, LayoutResources.xmui_chatmsg_multi_richcard_head, null);
                    if (getCustomizingConfig() != null) {
                        maxLines = getCustomizingConfig().getHeadMaxLines();
                    }
                } else {
                    view = View.inflate(this.context, LayoutResources.xmui_chatmsg_multi_richcard_item, null);
                    if (getCustomizingConfig() != null) {
                        maxLines = getCustomizingConfig().getItemMaxLines();
                    }
                }
                this.richCardLayout.addView(view);
                MultiLinkItem multiLinkItem = multiLinkItems.get(i);
                View imageView = view.findViewById(IdResources.xmui_img_multi_item);
                int defaultSmall = DrawableRes2.xmui_ic_link_default_small;
                // Every row shows the small placeholder while loading; only the head row falls
                // back to the big image on error.
                int defaultBig = i == 0 ? DrawableRes2.xmui_ic_link_default_big : DrawableRes2.xmui_ic_link_default_small;
                // The 10 dp corner radius is converted to pixels for the current screen before the
                // shape is built.
                ImageLoader.load(multiLinkItem.getImage()).shape(new RoundCornerShape(ActivityTracker.dip2px(getContext(), 10.0f))).placeholder(defaultSmall).error(defaultBig).into(imageView);
                TextView textView = (TextView) view.findViewById(IdResources.title);
                // -2 keeps the layout's own limit, any other negative value means unlimited
                if (maxLines > -2) {
                    // For example, a config limit of 3 gives setMaxLines(3), -1 becomes
                    // Integer.MAX_VALUE, and -2 skips this block.
                    if (maxLines < 0) {
                        maxLines = Integer.MAX_VALUE;
                    }
                    textView.setMaxLines(maxLines);
                }
                textView.setText(multiLinkItem.getTitle());
                // The tag is the only link between the row and its item; both handlers below read
                // it back from the clicked view.
                view.setTag(multiLinkItem);
                view.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // android.view.View.OnClickListener
                    public void onClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "ae142effaf2bb590ae4f553078c7e705", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "ae142effaf2bb590ae4f553078c7e705", new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        // The click is tracked and logged before the listener check, so it is
                        // recorded even when no listener is set.
                        ChatKitTracker.trackMsgClick(6);
                        XmLog.info("session_click", "%s::onClick::%s %s", ChatMultiLinkMsgView.this.logTag, 6, "MSG_MULTI_LINK");
                        if (ChatMultiLinkMsgView.this.clickListener != null) {
                            Object tag = v.getTag();
                            if (tag != null) {
                                MultiLinkItem item = (MultiLinkItem) tag;
                                // The listener receives this whole message view rather than the
                                // tapped row, together with that row's link and title.
                                ChatMultiLinkMsgView.this.clickListener.onClick2(ChatMultiLinkMsgView.this, item.getLink(), item.getTitle());
                            }
                        }
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override // android.view.View.OnLongClickListener
                    public boolean onLongClick(View v) {
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, "a3889f7ede7e16df0d1faefcb0614cb6", 4611686018427387904L, new Class[]{View.class}, Boolean.TYPE)) {
                            return ((Boolean) PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, "a3889f7ede7e16df0d1faefcb0614cb6", new Class[]{View.class}, Boolean.TYPE)).booleanValue();
                        }
                        // Returns false when there is no listener or no tag, so the long press is
                        // not consumed.
                        if (ChatMultiLinkMsgView.this.longClickListener == null || ((MultiLinkItem) v.getTag()) == null) {
                            return false;
                        }
                        ChatMultiLinkMsgView.this.longClickListener.onLongClick2(ChatMultiLinkMsgView.this, v);
                        // The long press is reported as handled once the listener runs.
                        return true;
                    }
                });
            }
        } catch (Exception ex) {
            ChatKitLogger.error("ChatMultiLinkMsgView.dealView,parse view,ex=" + ex.toString());
            MonitorLogger.reportException("chatkit", "ChatMultiLinkMsgView::dealView", ex);
        }
    }

    /**
     * Parses a JSON array of objects into items, copying the title, image, content and link keys
     * when present. It never returns null: on a parse error it returns the items read so far,
     * which may be none.
     */
    public List<MultiLinkItem> parseArticles(String articles) {
        if (PatchProxy.isSupport(new Object[]{articles}, this, changeQuickRedirect, false, "12041eb99ddf42005bbea14c382a9b8b", 4611686018427387904L, new Class[]{String.class}, List.class)) {
            return (List) PatchProxy.accessDispatch(new Object[]{articles}, this, changeQuickRedirect, false, "12041eb99ddf42005bbea14c382a9b8b", new Class[]{String.class}, List.class);
        }
        List<MultiLinkItem> multiLinkItemList = new ArrayList<>();
        try {
            JSONArray jArray = new JSONArray(articles);
            for (int i = 0; i < jArray.length(); i++) {
                // Each element is re-parsed from its string form, so an element that is not an
                // object throws and ends the loop.
                JSONObject jsonObject = new JSONObject(jArray.get(i).toString());
                MultiLinkItem item = new MultiLinkItem();
                if (jsonObject.has("title")) {
                    item.setTitle(jsonObject.getString("title"));
                }
                if (jsonObject.has("image")) {
                    item.setImage(jsonObject.getString("image"));
                }
                if (jsonObject.has("content")) {
                    item.setContent(jsonObject.getString("content"));
                }
                if (jsonObject.has("link")) {
                    item.setLink(jsonObject.getString("link"));
                }
                // An object with none of the four keys still adds an item, with every field left
                // unset.
                multiLinkItemList.add(item);
            }
        } catch (Exception ex) {
            ChatKitLogger.error("ChatMultiLinkMsgView.getArticles,str= " + articles + ",ex=" + ex.toString());
            MonitorLogger.reportException("chatkit", "ChatMultiLinkMsgView::getArticles", ex);
        }
        return multiLinkItemList;
    }

    public void setOnMultiLinkClickListener(OnMultiLinkClickListener clickListener) {
        // Replaces any earlier listener; passing null turns tap forwarding off.
        this.clickListener = clickListener;
    }

    public void setOnMultiLinkLongClickListener(OnMultiLinkLongClickListener longClickListener) {
        // Replaces any earlier listener; passing null makes long presses return false.
        this.longClickListener = longClickListener;
    }

    public interface OnMultiLinkClickListener {
        /**
         * view is the whole message view; link and title come from the tapped row's item and may
         * be null if its JSON lacked them.
         */
        void onClick2(View view, String link, String title);
    }

    public interface OnMultiLinkLongClickListener {
        /**
         * view is the whole message view and itemView is the pressed row, whose tag holds its
         * MultiLinkItem.
         */
        void onLongClick2(View view, View itemView);
    }

    /**
     * Title line limits for the head row and the other rows. dealView treats -2 as keeping the
     * layout's own limit, and treats -1 or any other negative value as no limit.
     */
    public static class LinkViewConfig extends BaseMsgView.BaseParams {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Matches the -2 that dealView checks against; both limits start at this value.
         */
        public static final int DEFAULT_MAX_LINES = -2;
        /**
         * dealView handles every negative value except -2 the same way as this one.
         */
        public static final int UNLIMITED_MAX_LINES = -1;
        private int headMaxLines;
        private int itemMaxLines;

        public LinkViewConfig() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "93f1596bb092748321782d0c84b31ea6", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "93f1596bb092748321782d0c84b31ea6", new Class[0], Void.TYPE);
                return;
            }
            this.headMaxLines = -2;
            this.itemMaxLines = -2;
        }

        public int getHeadMaxLines() {
            return this.headMaxLines;
        }

        /**
         * Returns this so the two limits can be set in one chained expression.
         */
        public LinkViewConfig setHeadMaxLines(int headMaxLines) {
            this.headMaxLines = headMaxLines;
            return this;
        }

        public int getItemMaxLines() {
            return this.itemMaxLines;
        }

        public LinkViewConfig setItemMaxLines(int itemMaxLines) {
            this.itemMaxLines = itemMaxLines;
            return this;
        }
    }
}
