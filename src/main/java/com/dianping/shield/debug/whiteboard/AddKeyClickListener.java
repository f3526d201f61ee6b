/*
 * Shows the add-keys dialog and, on its confirm button, turns each non-blank "key=value" line into
 * a pair. It writes each pair into the shared debug data store and adds a matching entry to the
 * initializer's item list, then re-sorts through the adapter. The confirm listener is attached
 * only after show(), because AlertDialog.getButton returns the button only once the dialog is
 * shown.
 */
package com.dianping.shield.debug.whiteboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.m.c.c_2;
import com.dianping.shield.debug.DebugDataStore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Opens the add-keys dialog. Its confirm button reads one "key=value" a line, puts each value as a
 * string into the debug data store and lists it; a line that is no such pair shows the warning
 * and keeps the dialog open, adding nothing.
 */
public class AddKeyClickListener implements View.OnClickListener {
    private final WhiteBoardInitializer initializer;
    private final EditText keysEditText;
    private final TextView warnTextView;
    private final AlertDialog dialog;

    public AddKeyClickListener(WhiteBoardInitializer initializer, EditText keysEditText, TextView warnTextView, AlertDialog dialog) {
        this.initializer = initializer;
        this.keysEditText = keysEditText;
        this.warnTextView = warnTextView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Clears any warning left from an earlier failed attempt.
        warnTextView.setText("");
        dialog.show();
        // Replacing the button's own listener keeps the dialog open when addKeys returns early,
        // since only addKeys dismisses it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(button -> addKeys());
    }

    @SuppressWarnings("unchecked")
    void addKeys() {
        // LinkedHashMap keeps the lines' order, and a repeated key keeps its first place but its
        // last value: "a=1\na=2" adds only a=2.
        Map<String, String> pairs = new LinkedHashMap<>();
        for (String line : keysEditText.getText().toString().split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            int split = line.indexOf('=');
            // split is -1 with no '=' and 0 when the line starts with '='; " =x" fails the trim
            // test. Returning here comes before any store write, so one bad line means nothing is
            // added. An empty value such as "k=" is accepted.
            if (split <= 0 || TextUtils.isEmpty(line.substring(0, split).trim())) {
                warnTextView.setText("Not a key=value line: " + line);
                return;
            }
            // The split is at the first '=', so "a=b=c" gives key "a" and value "b=c".
            pairs.put(line.substring(0, split).trim(), line.substring(split + 1).trim());
        }
        // Reached when the text is empty or holds only blank lines.
        if (pairs.isEmpty()) {
            warnTextView.setText("Enter one key=value a line");
            return;
        }
        for (Map.Entry<String, String> pair : pairs.entrySet()) {
            DebugDataStore.getInstance().getData().put(pair.getKey(), pair.getValue());
            initializer.items.add(new WhiteBoardEntry(pair.getKey(), c_2.s(pair.getValue()), 7));
        }
        // Reapplies the adapter's current order so the new entries land in place, and refreshes
        // the list.
        initializer.adapter.sort(initializer.adapter.sortStyle, initializer.adapter.sortRule);
        keysEditText.setText("");
        dialog.dismiss();
    }
}
