/*
 * Renders a calendar-event chat message. It picks one of two layouts by message category and
 * caches its text views in findViews. On each bind it fills the title, location, begin and end
 * time, members, reminder and sender, and hides every row whose data is empty. Times are shown as
 * a date plus a weekday name from a string-array resource. Members come from a JSON array string
 * and the sender from a "name" key in the extension JSON. bindView dereferences the fields that
 * findViews sets, so findViews must run first.
 */
package com.sankuai.xm.imui.session.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sankuai.xm.im.message.model.CalendarMessage;
import com.sankuai.xm.imui.R;
import com.sankuai.xm.imui.common.util.ErrorReporter;
import com.sankuai.xm.imui.common.view.ContentRelativeLayout;
import com.sankuai.xm.imui.session.entity.MessageHolder;
import com.sankuai.xm.imui.session.view.adapter.ICalendarMsgAdapter;
import com.sankuai.xm.imui.session.view.adapter.impl.CalendarMsgAdapter;
import com.sankuai.xm.monitor.report.MonitorLogger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarMsgView extends BaseMsgView<CalendarMessage, ICalendarMsgAdapter> {

    private TextView titleView;
    private TextView locationView;
    private TextView beginView;
    private TextView endView;
    private TextView remindView;
    private TextView senderView;
    private TextView membersView;
    private TextView extraView;
    private TextView remindLabelView;
    private TextView membersLabelView;

    private View bottomSeparatorView;

    public CalendarMsgView(Context context) {
        super(context);
    }

    public CalendarMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getContentLayoutResourceId() {
        // Without a holder or message, such as before the first bind, the plain calendar layout is
        // used.
        if (messageHolder != null && messageHolder.getMessage() != null) {
            // category 3 messages use the "_pub" layout
            return messageHolder.getMessage().getCategory() == 3
                    ? R.layout.xm_sdk_chatmsg_calendar_content_pub
                    : R.layout.xm_sdk_chatmsg_calendar_content;
        }
        return R.layout.xm_sdk_chatmsg_calendar_content;
    }

    @Override
    public void findViews(View holderView, MessageHolder<CalendarMessage> msgHolder) {
        // The fields are reassigned on every call and used by bindView without null checks, so
        // every id here must exist in whichever layout was inflated.
        titleView = (TextView) holderView.findViewById(R.id.xm_sdk_tv_chat_calendar_title);
        locationView = (TextView) holderView.findViewById(R.id.xm_sdk_tv_chat_calendar_location);
        beginView = (TextView) holderView.findViewById(R.id.xm_sdk_tv_chat_calendar_begin);
        endView = (TextView) holderView.findViewById(R.id.xm_sdk_tv_chat_calendar_end);
        remindView = (TextView) holderView.findViewById(R.id.xm_sdk_tv_chat_calendar_remind);
        senderView = (TextView) holderView.findViewById(R.id.xm_sdk_tv_chat_calendar_sender);
        membersView = (TextView) holderView.findViewById(R.id.xm_sdk_tv_chat_calendar_members);
        extraView = (TextView) holderView.findViewById(R.id.xm_sdk_tv_chat_calendar_extra);
        membersLabelView = (TextView) holderView.findViewById(R.id.xm_sdk_tv_chat_calendar_members_label);
        remindLabelView = (TextView) holderView.findViewById(R.id.xm_sdk_tv_chat_calendar_remind_label);
        bottomSeparatorView = holderView.findViewById(R.id.xm_sdk_view_chat_calendar_bottom_separator);
    }

    @Override
    public ICalendarMsgAdapter wrapAdapter(ICalendarMsgAdapter listener) {
        // The caller's listener becomes the base and a fresh CalendarMsgAdapter becomes the
        // delegate of the wrapper, whose onClick forwards to getAdapter().
        return new ClickDelegateAdapter(listener, new CalendarMsgAdapter());
    }

    @Override
    public void bindView(MessageHolder<CalendarMessage> msgHolder) {
        super.bindView(msgHolder);
        // The default style is turned off only for category 3, matching the "_pub" layout chosen
        // in getContentLayoutResourceId.
        if (contentLayout instanceof ContentRelativeLayout) {
            ((ContentRelativeLayout) contentLayout).setDefaultStyle(msgHolder.getMessage().getCategory() != 3);
        }
        // 1: show the extra entry together with its separator
        if (adapter.getViewType(msgHolder) == 1) {
            // The tag holds the holder being bound, but the listener below reads the inherited
            // messageHolder field when the click happens, not msgHolder.
            extraView.setTag(msgHolder);
            extraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ICalendarMsgAdapter) delegate).onClick((View) v, messageHolder);
                }
            });
            extraView.setVisibility(View.VISIBLE);
            bottomSeparatorView.setVisibility(View.VISIBLE);
        } else {
            extraView.setVisibility(View.GONE);
            bottomSeparatorView.setVisibility(View.GONE);
        }
        titleView.setText(msgHolder.getMessage().getTitle());
        locationView.setText(msgHolder.getMessage().getLocation());
        beginView.setText(formatTime(msgHolder.getMessage().getBeginTime()));
        endView.setText(formatTime(msgHolder.getMessage().getEndTime()));
        // With members present, the reminder label is anchored below the members row. Otherwise it
        // is anchored below the end-time label, so the hidden row leaves no gap. addRule replaces
        // the earlier BELOW anchor, so a reused view picks up the right one.
        if (!TextUtils.isEmpty(msgHolder.getMessage().getMembers())) {
            membersView.setText(formatMembers(msgHolder.getMessage().getMembers()));
            membersView.setVisibility(View.VISIBLE);
            membersLabelView.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) remindLabelView.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.xm_sdk_tv_chat_calendar_members);
        } else {
            membersView.setVisibility(View.GONE);
            membersLabelView.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) remindLabelView.getLayoutParams()).addRule(RelativeLayout.BELOW,
                    R.id.xm_sdk_tv_chat_calendar_end_label);
        }
        if (!TextUtils.isEmpty(msgHolder.getMessage().getRemind())) {
            remindView.setText(msgHolder.getMessage().getRemind());
            remindView.setVisibility(View.VISIBLE);
            remindLabelView.setVisibility(View.VISIBLE);
        } else {
            remindLabelView.setVisibility(View.GONE);
            remindView.setVisibility(View.GONE);
        }
        // the sender name is read from the extension JSON
        String mName = null;
        // If the extension is malformed, the error is reported and mName stays null. optString
        // also returns null when "name" is missing, and either way the sender row is hidden.
        if (!TextUtils.isEmpty(msgHolder.getMessage().getExtension())) {
            try {
                JSONObject jsonObject = new JSONObject(msgHolder.getMessage().getExtension());
                mName = jsonObject.optString("name", null);
            } catch (Exception e) {
                MonitorLogger.reportException("imui", "CalendarMsgView::bindView", e);
                ErrorReporter.report(e);
            }

        }

        if (!TextUtils.isEmpty(mName)) {
            senderView.setVisibility(View.VISIBLE);
            senderView.setText(mName);
            // The label is looked up from this view on each bind instead of being cached in
            // findViews.
            findViewById(R.id.xm_sdk_tv_chat_calendar_sender_label).setVisibility(View.VISIBLE);
        } else {
            senderView.setVisibility(View.GONE);
            findViewById(R.id.xm_sdk_tv_chat_calendar_sender_label).setVisibility(View.GONE);
        }
    }

    /**
     * The result is "yyyy/MM/dd HH:mm" plus a space and the weekday name, using the default time
     * zone and locale. DAY_OF_WEEK runs from 1 (Sunday) to 7, so for a Wednesday, 4 selects
     * weeks[3].
     */
    private String formatTime(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String timeStr = dateFormat.format(new Date(time));
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        String[] weeks = context.getResources().getStringArray(R.array.xm_sdk_calendar_msg_weeks);
        // If the array is missing or shorter than the day index, the weekday is dropped and the
        // result keeps a trailing space.
        if (weeks == null || day > weeks.length || day <= 0) {
            weeks = null;
        }
        String weekStr = weeks == null ? "" : weeks[day - 1];
        return timeStr + " " + weekStr;
    }

    /**
     * Joins the JSON array entries with single spaces, so ["a","b","c"] becomes "a b c". Empty
     * input or input that fails to parse gives "".
     */
    private String formatMembers(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }

        try {
            StringBuilder builder = new StringBuilder("");
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                builder.append(jsonArray.getString(i));
                // No separator is added after the last entry, so a one-element array yields just
                // that entry.
                if (i != jsonArray.length() - 1) {
                    builder.append(" ");
                }
            }
            return builder.toString();
        } catch (Exception e) {
            MonitorLogger.reportException("imui", "CalendarMsgView::parseMembers", e);
            ErrorReporter.report(e);
            return "";
        }
    }

    /**
     * Wraps the base listener and a delegate adapter so that calendar clicks are routed through
     * BaseViewHolder's adapter lookup.
     */
    private final class ClickDelegateAdapter extends BaseViewHolder<ICalendarMsgAdapter>
            implements ICalendarMsgAdapter {

        public ClickDelegateAdapter(ICalendarMsgAdapter base,
                                    @NonNull ICalendarMsgAdapter delegate) {
            super(base, delegate);
        }

        /**
         * The cast is needed because getAdapter() is not typed as ICalendarMsgAdapter here.
         */
        @Override
        public void onClick(View view, MessageHolder<CalendarMessage> msgHolder) {
            ((ICalendarMsgAdapter) getAdapter()).onClick(view, msgHolder);
        }
    }

}
