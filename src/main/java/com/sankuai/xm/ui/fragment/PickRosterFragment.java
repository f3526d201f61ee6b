/*
 * Shows the recent chats as a list and lets the user pick up to the limit set by init, then
 * returns the picks to the host activity. loadRecentChats reads the three message tables and sorts
 * the chats by their latest message time. onCreateView keeps the result in chats, in list order.
 * pick toggles a chat's key in picked. When picked reaches the limit, pick sets RESULT_OK on the
 * activity and finishes it.
 */
package com.sankuai.xm.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sankuai.xm.base.db.Database;
import com.sankuai.xm.base.systemdb.SysDBDatabase;
import com.sankuai.xm.im.cache.DBProxy;
import com.sankuai.xm.im.session.SessionId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's recent chats, the latest first, read from the stored messages. Tapping a chat picks
 * it; the pick that reaches the limit ends the screen with the picked chats' keys ("sessions") and
 * the message to pass on ("msgUuid").
 */
public class PickRosterFragment extends Fragment {
    /**
     * Defaults to one, so the first tap finishes the screen unless init is called before the view
     * is shown.
     */
    private int limit = 1;
    private String msgUuid;
    private final List<SessionId> chats = new ArrayList<>();
    private final ArrayList<String> picked = new ArrayList<>();

    public void init(int limit, String msgUuid) {
        this.limit = Math.max(1, limit);
        this.msgUuid = msgUuid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        // Cleared first, because the fragment can build its view again and would otherwise hold
        // the chats twice.
        chats.clear();
        chats.addAll(loadRecentChats());
        List<String> labels = new ArrayList<>();
        for (SessionId chat : chats) {
            labels.add(String.valueOf(chat.getChatId()));
        }
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position matches chats because the labels were built from chats in the same
                // order.
                pick(chats.get(position));
            }
        });
        return list;
    }

    void pick(SessionId chat) {
        // Toggles the chat. remove returns true when the key was already picked, so a second tap
        // on the same chat unpicks it. With a limit of 2, tapping A, A, B and then C ends the
        // screen with [B, C].
        if (!picked.remove(chat.getChatKey())) {
            picked.add(chat.getChatKey());
        }
        Activity activity = getActivity();
        // A detached fragment has no activity, so a tap then only changes picked.
        if (picked.size() >= limit && activity != null) {
            Intent data = new Intent();
            data.putStringArrayListExtra("sessions", new ArrayList<>(picked));
            data.putExtra("msgUuid", msgUuid);
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    /** Each chat of the message tables once, ordered by its latest message. */
    static List<SessionId> loadRecentChats() {
        List<SessionId> result = new ArrayList<>();
        Database db = DBProxy.getInstance().getDatabase();
        // Returns an empty list when there is no database, which gives an empty screen.
        if (db == null) {
            return result;
        }
        final List<long[]> rows = new ArrayList<>();
        String[] columns = {"chatId", "peerUid", "category", "channel", "MAX(sts)"};
        for (String table : new String[]{"msg_info", "grp_msg_info", "pub_msg_info"}) {
            // Grouping by the four columns gives one row per chat in each table, and MAX(sts)
            // gives that chat's latest message time. The cast needs the database to be a
            // SysDBDatabase.
            Cursor cursor = ((SysDBDatabase) db).query(table, columns, null, null, "chatId, peerUid, category, channel", null);
            try {
                while (cursor.moveToNext()) {
                    rows.add(new long[]{cursor.getLong(0), cursor.getLong(1), cursor.getInt(2), cursor.getShort(3), cursor.getLong(4)});
                }
            } finally {
                cursor.close();
            }
        }
        // Sorted descending by the max time in slot 4, so the chat with the newest message comes
        // first.
        Collections.sort(rows, (a, b) -> Long.compare(b[4], a[4]));
        for (long[] row : rows) {
            // Narrows the packed longs back to the int category and the short channel that
            // SessionId takes.
            result.add(new SessionId(row[0], row[1], (int) row[2], (short) row[3]));
        }
        return result;
    }
}
