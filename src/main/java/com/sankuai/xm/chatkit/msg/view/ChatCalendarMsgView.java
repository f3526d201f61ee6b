/*
 * Renders a calendar-event chat message as a bubble whose look depends on style. Style 0 gets the
 * left background and an add-to-my-calendar entry with the type marker hidden; any other style
 * gets the right background and shows the type marker. Construction or setStyle runs initViews,
 * which inflates the content, caches the child views in fields and wires click and long-click
 * forwarding. setMessage then stores the message and bindMessageData fills those cached views, so
 * initViews must have run before any bind; timestamps go through formatTime and the JSON member
 * list through parseMembers. Most methods first offer the call to PatchProxy and skip their own
 * body when it is dispatched there.
 */
package com.sankuai.xm.chatkit.msg.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.chatkit.R;
import com.sankuai.xm.chatkit.msg.entity.CalendarMsgEntity;
import com.sankuai.xm.chatkit.msg.entity.ChatKitMessage;
import com.sankuai.xm.chatkit.stat.ChatKitTracker;
import com.sankuai.xm.log.XmLog;
import com.sankuai.xm.monitor.report.ExceptionReporter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;

/**
 * 日历消息view
 */
public class ChatCalendarMsgView extends BaseMsgView<com.sankuai.xm.chatkit.msg.view.BaseMsgView.BaseParams> {
    /**
     * Patch hook passed to each PatchProxy.isSupport check in this class.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * 标题
     */
    public TextView titleView = null;
    /**
     * 会议地点
     */
    public TextView locationView = null;
    /**
     * 开始时间
     */
    public TextView beginView = null;
    /**
     * 结束时间
     */
    public TextView endView = null;
    /**
     * 提醒时间
     */
    public TextView remindView = null;
    /**
     * 发起人
     */
    public TextView senderView = null;
    /**
     * 对方的附加信息
     */
    public TextView extraView = null;
    /**
     * 参与人
     */
    public TextView membersView = null;

    /**
     * 参与人的label
     */
    public TextView membersLabelView = null;
    /**
     * 提醒的label
     */
    public TextView remindLabelView = null;
    /**
     * 底部的分隔条
     */
    public View bottomSeparatorView = null;
    /**
     * 日历类型
     */
    public View typeView = null;
    /**
     * 对方日历加入我的日历回调
     */
    public interface OnCalendarAddBtnClickListener{
        /**
         * Receives the whole ChatCalendarMsgView, not the tapped extraView; the CalendarMsgEntity
         * for the event is kept in extraView's tag.
         */
        void onAddButtonClick(View view);
    }
    private OnCalendarAddBtnClickListener addBtnClickListener;
    /**
     * Replaces any earlier listener; with null, taps on extraView do nothing.
     */
    public void setOnCalendarAddBtnClickListener(OnCalendarAddBtnClickListener listener){
        addBtnClickListener = listener;
    }
    public ChatCalendarMsgView(Context context) {
        // Chains down to the three-argument constructor, so initViews has already run with the
        // default style before the PatchProxy check below; a dispatch here cannot skip that setup.
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "9407b4df94b4eee2fdff6ea1d77f48cd", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "9407b4df94b4eee2fdff6ea1d77f48cd", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public ChatCalendarMsgView(Context context, AttributeSet attrs) {
        // Passes defStyleAttr 0 to the three-argument constructor, which does the real setup.
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, "91f7501134407494b7108e1783f57182", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, "91f7501134407494b7108e1783f57182", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public ChatCalendarMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The resets run after super() and before initViews, which then assigns every one of these
        // fields from contentView.
        this.titleView = null;
        this.locationView = null;
        this.beginView = null;
        this.endView = null;
        this.remindView = null;
        this.senderView = null;
        this.extraView = null;
        this.membersView = null;
        this.membersLabelView = null;
        this.remindLabelView = null;
        this.bottomSeparatorView = null;
        this.typeView = null;
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "d6f861a47658a4e609776fc7c3c27330", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyleAttr)}, this, quickRedirect, false, "d6f861a47658a4e609776fc7c3c27330", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            // A dispatched constructor returns here, so initViews never runs and every view field
            // stays null.
            return;
        }
        initViews();
    }

    /**
     * Builds the view with a given style instead of layout attributes.
     */
    public ChatCalendarMsgView(Context context, int flag) {
        super(context);
        this.titleView = null;
        this.locationView = null;
        this.beginView = null;
        this.endView = null;
        this.remindView = null;
        this.senderView = null;
        this.extraView = null;
        this.membersView = null;
        this.membersLabelView = null;
        this.remindLabelView = null;
        this.bottomSeparatorView = null;
        this.typeView = null;
        if (PatchProxy.isSupport(new Object[]{context, new Integer(flag)}, this, quickRedirect, false, "9bae920c202fa31cb5e2668a9cfb7cac", 4611686018427387904L, new Class[]{Context.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(flag)}, this, quickRedirect, false, "9bae920c202fa31cb5e2668a9cfb7cac", new Class[]{Context.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Style must be stored before initViews, because initViews picks the left background for 0
        // and the right one for any other value.
        this.style = flag;
        initViews();
    }

    /**
     * 绑定日历消息内容
     */
    private void bindMessageData() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "454b9098af333f3aeff6bb233e6c6f28", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "454b9098af333f3aeff6bb233e6c6f28", new Class[0], Void.TYPE);
            return;
        }
        // Header, status and footer refresh for every message; the calendar views below change
        // only when the body is a CalendarMsgEntity, otherwise they keep whatever the previous
        // bind set.
        updateHeaderViews();
        updateStatusViews();
        updateFooterViews();
        if (this.message != null && (this.message.body instanceof CalendarMsgEntity)) {
            final CalendarMsgEntity calendarMsgEntity = (CalendarMsgEntity) this.message.body;
            // Each branch sets all three of extraView, the bottom separator and typeView, so a
            // reused view never keeps the previous style's visibility.
            if (this.style == 0) {
                //判断是否是对方的日历消息,可以加入我的日历
                extraView.setTag(calendarMsgEntity);
                // The tag lets the add listener, which only gets this outer view, read the entity
                // from extraView; taps are dropped while no listener is set.
                extraView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect quickRedirect;
                    @Override
                    public void onClick(View view) {
                        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "e566e9a8ae334b2ba1b0e4cdc852a7af", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "e566e9a8ae334b2ba1b0e4cdc852a7af", new Class[]{View.class}, Void.TYPE);
                            return;
                        }
                        if (addBtnClickListener != null) {
                            addBtnClickListener.onAddButtonClick(ChatCalendarMsgView.this);
                        }
                    }
                });
                extraView.setVisibility(View.VISIBLE);
                bottomSeparatorView.setVisibility(View.VISIBLE);
                typeView.setVisibility(View.GONE);
            } else {
                extraView.setVisibility(View.GONE);
                bottomSeparatorView.setVisibility(View.GONE);
                typeView.setVisibility(View.VISIBLE);
            }
            // Title and location are set even when empty or null; only the members, remind and
            // sender rows hide themselves.
            titleView.setText(calendarMsgEntity.title);
            locationView.setText(calendarMsgEntity.location);
            // begin and end are epoch milliseconds, turned into date, time and weekday text by
            // formatTime.
            beginView.setText(formatTime(calendarMsgEntity.begin));
            endView.setText(formatTime(calendarMsgEntity.end));

            // The check is on the raw string, so a members value that fails to parse still shows
            // the label, with the empty text that parseMembers returns.
            if (!TextUtils.isEmpty(calendarMsgEntity.members)) {
                //存在参与人
                membersView.setText(parseMembers(calendarMsgEntity.members));
                membersView.setVisibility(View.VISIBLE);
                membersLabelView.setVisibility(View.VISIBLE);
                // addRule with BELOW edits the existing LayoutParams in place and replaces any
                // earlier BELOW anchor, here pointing the remind label at the members row.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) remindLabelView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.xmui_tv_chat_calendar_members);
            } else {
                //不存在参与人
                membersView.setVisibility(View.GONE);
                membersLabelView.setVisibility(View.GONE);
                // With the members row gone, the remind label is anchored below the end-time label
                // instead of the hidden members row.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) remindLabelView.getLayoutParams();
                layoutParams.addRule(RelativeLayout.BELOW, R.id.xmui_tv_chat_calendar_end_label);
            }
            // Remind text and its label are shown or hidden together; null or empty remind hides
            // both.
            if (!TextUtils.isEmpty(calendarMsgEntity.remind)) {
                remindView.setText(calendarMsgEntity.remind);
                remindView.setVisibility(View.VISIBLE);
                remindLabelView.setVisibility(View.VISIBLE);
            } else {
                remindLabelView.setVisibility(View.GONE);
                remindView.setVisibility(View.GONE);
            }
            // The sender label has no cached field, so it is looked up by id on each bind.
            if (!TextUtils.isEmpty(calendarMsgEntity.sender)) {
                senderView.setVisibility(View.VISIBLE);
                senderView.setText(calendarMsgEntity.sender);
                findViewById(R.id.xmui_tv_chat_calendar_sender_label).setVisibility(View.VISIBLE);
            } else {
                senderView.setVisibility(View.GONE);
                findViewById(R.id.xmui_tv_chat_calendar_sender_label).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "ad836a18fe05303b515958650b5a0dab", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "ad836a18fe05303b515958650b5a0dab", new Class[0], Void.TYPE);
            return;
        }
        // Every lookup below reads contentView, so it must be available once inflateContent
        // returns; the background choice reads style, so style must already be final.
        inflateContent();
        switch (this.style) {
            case 0:
                this.contentView.setBackgroundResource(R.drawable.xmui_selector_chat_calendar_msg_bg_left);
                break;
            default:
                this.contentView.setBackgroundResource(R.drawable.xmui_selector_chat_calendar_msg_bg_right);
                break;
        }
        // The children are cached so bindMessageData can update them without repeated lookups.
        titleView = (TextView) this.contentView.findViewById(R.id.xmui_tv_chat_calendar_title);
        locationView = (TextView) this.contentView.findViewById(R.id.xmui_tv_chat_calendar_location);
        beginView = (TextView) this.contentView.findViewById(R.id.xmui_tv_chat_calendar_begin);
        endView = (TextView) this.contentView.findViewById(R.id.xmui_tv_chat_calendar_end);
        remindView = (TextView) this.contentView.findViewById(R.id.xmui_tv_chat_calendar_remind);
        senderView = (TextView) this.contentView.findViewById(R.id.xmui_tv_chat_calendar_sender);
        membersView = (TextView) this.contentView.findViewById(R.id.xmui_tv_chat_calendar_members);
        extraView = (TextView) this.contentView.findViewById(R.id.xmui_tv_chat_calendar_extra);
        membersLabelView = (TextView) this.contentView.findViewById(R.id.xmui_tv_chat_calendar_members_label);
        remindLabelView = (TextView) this.contentView.findViewById(R.id.xmui_tv_chat_calendar_remind_label);
        bottomSeparatorView = this.contentView.findViewById(R.id.xmui_view_chat_calendar_bottom_separator);
        typeView = this.contentView.findViewById(R.id.xmui_chat_msg_calendar_typeView);
        this.contentView.setOnClickListener(new OnClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public void onClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "feb972dcc7de859e1aacfe23bc6f0607", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "feb972dcc7de859e1aacfe23bc6f0607", new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // The tracker gets type code 4 and the log writes the same 4 next to MSG_CALENDAR.
                ChatKitTracker.reportMsgClick(4);
                XmLog.info("session_click", "%s::onClick::%s %s", ChatCalendarMsgView.this.logTag, 4, "MSG_CALENDAR");
                // A tap anywhere on the bubble goes to the shared message click listener, if one
                // is set, with this whole view.
                if (ChatCalendarMsgView.this.msgClickListener != null) {
                    ChatCalendarMsgView.this.msgClickListener.onMsgClick(ChatCalendarMsgView.this);
                }
            }
        });
        this.contentView.setOnLongClickListener(new OnLongClickListener() {
            public static ChangeQuickRedirect quickRedirect;

            @Override
            public boolean onLongClick(View view) {
                if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "11b9a5d41729b3c3bf6141d88247e843", 4611686018427387904L, new Class[]{View.class}, Boolean.TYPE)) {
                    return ((Boolean) PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "11b9a5d41729b3c3bf6141d88247e843", new Class[]{View.class}, Boolean.TYPE)).booleanValue();
                } else if (ChatCalendarMsgView.this.msgLongClickListener == null) {
                    // Without a listener the long press is not consumed.
                    return false;
                } else {
                    // Returning true consumes the long press, so Android does not also deliver a
                    // click when the finger lifts.
                    ChatCalendarMsgView.this.msgLongClickListener.onMsgLongClick(ChatCalendarMsgView.this);
                    return true;
                }
            }
        });
    }

    /**
     * 格式化时间戳为String
     *
     * @param oldTime 时间戳
     * @return 日期的形式 yyyy/MM/dd HH:mm 星期
     */
    private String formatTime(long oldTime) {
        if (PatchProxy.isSupport(new Object[]{new Long(oldTime)}, this, quickRedirect, false, "1f8271e8089742c39b169248c3e05d99", 4611686018427387904L, new Class[]{Long.TYPE}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{new Long(oldTime)}, this, quickRedirect, false, "1f8271e8089742c39b169248c3e05d99", new Class[]{Long.TYPE}, String.class);
        }
        // Calendar and SimpleDateFormat both use the default time zone, so the weekday suffix
        // always matches the printed date.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(oldTime);
        String format = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(oldTime));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so index i - 1 maps Sunday to
        // weekDays[0] and Saturday to weekDays[6]; the string array must be in that order.
        int i = calendar.get(Calendar.DAY_OF_WEEK);
        String[] weekDays = getResources().getStringArray(R.array.xmui_calendar_msg_weeks);
        // If i falls outside the array, for example i = 7 with only six entries, the suffix is
        // empty and the result ends with a trailing space.
        return format + " " + ((weekDays == null || i > weekDays.length || i <= 0) ? "" : weekDays[i - 1]);
    }

    /**
     * 为人员字符串解析
     *
     * @param participants 参与人员
     * @return 解析后的参与人员
     */
    private String parseMembers(String participants) {
        if (PatchProxy.isSupport(new Object[]{participants}, this, quickRedirect, false, "d883591caf787ad43426908cc1e3961d", 4611686018427387904L, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{participants}, this, quickRedirect, false, "d883591caf787ad43426908cc1e3961d", new Class[]{String.class}, String.class);
        } else if (TextUtils.isEmpty(participants)) {
            return "";
        } else {
            try {
                StringBuilder builder = new StringBuilder("");
                // participants must be JSON array text; the elements are joined by single spaces
                // with none at the end, so ["a","b","c"] becomes a b c.
                JSONArray array = new JSONArray(participants);
                for (int i = 0; i < array.length(); i++) {
                    builder.append(array.getString(i));
                    if (i != array.length() - 1) {
                        builder.append(" ");
                    }
                }
                return builder.toString();
            } catch (Exception ex) {
                // Any parse or element error is reported and then yields an empty string, so a bad
                // members value never throws out of bindMessageData.
                ExceptionReporter.report("chatkit", "ChatCalendarMsgView::parseMembers", ex);
            }
            return "";
        }
    }

    @Override //com.sankuai.xm.chatkit.msg.view.BaseMsgView
    public int getContentLayoutResource() {
        // Layout for the calendar bubble content; the children that initViews finds by id are
        // expected in it.
        return R.layout.xmui_chatmsg_calendar_content;
    }

    @Override //com.sankuai.xm.chatkit.msg.view.BaseMsgView
    public void updatePadding() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "1e6d6f540bc355103f9e984ff0d178e9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "1e6d6f540bc355103f9e984ff0d178e9", new Class[0], Void.TYPE);
            return;
        }
        // Top and one side get the base padding and the bottom gets the full padding. The corner
        // padding goes on the left for style 0 and on the right for any other style.
        int padding = getResources().getDimensionPixelOffset(R.dimen.xmui_chat_msg_content_padding);
        int paddingBottom = getResources().getDimensionPixelOffset(R.dimen.xmui_chat_msg_full_content_padding);
        int paddingCorner = getResources().getDimensionPixelOffset(R.dimen.xmui_chat_msg_content_padding_corner);
        switch (this.style) {
            case 0:
                this.contentView.setPadding(paddingCorner, padding, padding, paddingBottom);
                return;
            default:
                this.contentView.setPadding(padding, padding, paddingCorner, paddingBottom);
                return;
        }
    }

    @Override //com.sankuai.xm.chatkit.msg.view.BaseMsgView
    public void setStyle(int style) {
        if (PatchProxy.isSupport(new Object[]{new Integer(style)}, this, quickRedirect, false, "a7e1d73a7d8d6703bb3b0eb41f00d6f7", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(style)}, this, quickRedirect, false, "a7e1d73a7d8d6703bb3b0eb41f00d6f7", new Class[]{Integer.TYPE}, Void.TYPE);
        } else if (style == 0 || style == 4) {
            this.style = style;
            // Existing children are removed before initViews inflates the content again; setStyle
            // does not call bindMessageData, so the rebuilt views stay unbound until setMessage
            // runs.
            removeAllViewsInLayout();
            initViews();
        }
    }

    @Override // com.sankuai.xm.chatkit.msg.view.BaseMsgView
    public void setMessage(ChatKitMessage message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, quickRedirect, false, "f93e05f756f89da9831d9b8e2c7654ee", 4611686018427387904L, new Class[]{ChatKitMessage.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{message}, this, quickRedirect, false, "f93e05f756f89da9831d9b8e2c7654ee", new Class[]{ChatKitMessage.class}, Void.TYPE);
        } else if (message != null) {
            this.message = message;
            bindMessageData();
        }
    }
}
