/*
 * Shows a plain list of strings in a dialog. The ListView is built once in the constructor,
 * setItems swaps in a new adapter, and a tap is passed on as the position within the array last
 * given.
 */
package com.sankuai.xm.imui.common.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/** A dialog listing actions; a tap reports the action's position to the listener. */
public class MoreDialog extends Dialog {
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final ListView listView;
    private OnItemClickListener listener;

    public MoreDialog(Context context) {
        super(context);
        listView = new ListView(context);
        // The click handler is wired once and reads the listener field at tap time, so
        // setOnItemClickListener works before or after setItems. With no listener, a tap does
        // nothing, and a tap never dismisses the dialog by itself.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        setContentView(listView);
    }

    public void setItems(String[] items) {
        // A new adapter is made on each call, and simple_list_item_1 puts each string on its own
        // row.
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
