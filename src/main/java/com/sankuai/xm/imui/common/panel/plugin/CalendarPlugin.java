/*
 * A chat input-panel plugin that opens a calendar screen and sends the event it returns as a
 * calendar message through the shared IMUIManager instance. A click starts CalendarActivity with
 * request code 0. onActivityResult acts only on that code with RESULT_OK, reading the times,
 * title, location and reminder text from the result extras. If the title or location is missing, a
 * toast is shown instead of sending. Each method except getPluginIcon first asks Robust's
 * PatchProxy whether a patch applies, and if so dispatches to it in place of its own body.
 */
package com.sankuai.xm.imui.common.panel.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.base.util.ToastUtils2;
import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.imui.IMUIManager;
import com.sankuai.xm.imui.ResourceIds;
import com.sankuai.xm.imui.calendar.CalendarActivity;
import com.sankuai.xm.imui.common.util.MessageFactory;

/**
 * App(日程)插件
 */
public class CalendarPlugin extends BasePlugin {
    /**
     * Patch redirect handed to the PatchProxy checks in this class.
     */
    public static ChangeQuickRedirect quickRedirect;

    /**
     * Chains to the three-argument constructor with null attrs and defStyle 0. The patch check can
     * only run after the chained call, because this() must come first.
     */
    public CalendarPlugin(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, quickRedirect, false, "cc1a7e660a84e440dbd45f37b7200ce9", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, quickRedirect, false, "cc1a7e660a84e440dbd45f37b7200ce9", new Class[]{Context.class}, Void.TYPE);
        }
    }

    /**
     * Chains with defStyle 0. As in the one-argument form, the patch check runs only after
     * construction has finished.
     */
    public CalendarPlugin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, "d05fa7ff25e1fd019513806b4e4eb507", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, "d05fa7ff25e1fd019513806b4e4eb507", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    public CalendarPlugin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyle)}, this, quickRedirect, false, "e8913d3216b7917d681e947da156b77e", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyle)}, this, quickRedirect, false, "e8913d3216b7917d681e947da156b77e", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
        }
    }

    @Override
    public void onPluginClick() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "439ada536e997cf0ada9414ad816c6ef", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "439ada536e997cf0ada9414ad816c6ef", new Class[0], Void.TYPE);
            return;
        }
        // Request code 0 must match the check in onActivityResult, or the returned event is
        // ignored.
        Intent intent = new Intent(getContext(), CalendarActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public String getPluginName() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "bf7ea36326d6ac30b3a464c39a1d4b6b", 4611686018427387904L, new Class[0], String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "bf7ea36326d6ac30b3a464c39a1d4b6b", new Class[0], String.class);
        }
        // The label is looked up from resources on each call rather than cached, so it follows the
        // current locale.
        return getResources().getString(ResourceIds.string.xm_sdk_app_plugin_calendar);
    }

    @Override
    public int getPluginIcon() {
        // Unlike the other overrides, there is no patch check here; the selector drawable id is
        // returned directly.
        return ResourceIds.drawable.xm_sdk_plugin_calendar_selector;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When a patch applies, it replaces the whole result handling, including sending and
        // toasts.
        if (PatchProxy.isSupport(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, "a1b648c57fb97702d58aa65397098d62", 4611686018427387904L, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(requestCode), new Integer(resultCode), data}, this, quickRedirect, false, "a1b648c57fb97702d58aa65397098d62", new Class[]{Integer.TYPE, Integer.TYPE, Intent.class}, Void.TYPE);
        } else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // This assumes a RESULT_OK result always carries an Intent with extras. Absent dtstart
            // or dtend keys read as 0.
            Bundle bundle = data.getExtras();
            final long dtStart = bundle.getLong("dtstart");
            final long dtEnd = bundle.getLong("dtend");
            final String title = bundle.getString("title", "");
            final String location = bundle.getString("location", "");
            // The "remind" extra becomes the message description and may be empty.
            final String description = bundle.getString("remind", "");
            // Both title and location must be non-empty to send. For example, title "Sync" with
            // location "" skips sending and shows only the location toast. If both are empty, only
            // the title toast appears.
            if (title.length() > 0 && location.length() > 0) {
                IMMessage msg = MessageFactory.createCalendarMessage(dtStart, dtEnd, title, location, description);
                IMUIManager.getInstance().sendMessage(msg, false);
            } else if (TextUtils.isEmpty(title)) {
                ToastUtils2.show(getActivity(), ResourceIds.string.xm_sdk_msg_calendar_title_must_exist);
            } else if (TextUtils.isEmpty(location)) {
                ToastUtils2.show(getActivity(), ResourceIds.string.xm_sdk_msg_calendar_location_must_exist);
            }
        }
    }
}
