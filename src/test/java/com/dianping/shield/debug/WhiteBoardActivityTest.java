/*
 * Drives the white board debug screen under Robolectric. It seeds the shared DebugDataStore with a
 * string, an int and a list, builds the activity, and reads the fragment's initializer to check
 * entry types, key sorting from the title bar, and the add dialog. The store is the object
 * getInstance returns, and it outlives each activity, so tearDown clears it after every test.
 */
package com.dianping.shield.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dianping.shield.debug.activity.WhiteBoardActivity;
import com.dianping.shield.debug.whiteboard.WhiteBoardDebugFragment;
import com.dianping.shield.debug.whiteboard.WhiteBoardEntry;
import com.dianping.shield.debug.whiteboard.WhiteBoardInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

/** The debug white board screen lists the store's values by type code, sorts by key, and adds key=value lines. */
@RunWith(RobolectricTestRunner.class)
public class WhiteBoardActivityTest {

    @After
    public void tearDown() {
        // Without this, "title", "count", "ids" and "city" would still be listed by the next test
        // that builds the screen.
        DebugDataStore.getInstance().getData().clear();
    }

    /**
     * Casts the initializer's raw item at the given position. Index 0 is whatever comes first in
     * the current order, and a sort click reorders the items.
     */
    private static WhiteBoardEntry entry(WhiteBoardInitializer initializer, int index) {
        return (WhiteBoardEntry) initializer.items.get(index);
    }

    @Test
    public void listsSortsAndAddsWhiteBoardValues() {
        DebugDataStore.getInstance().getData().put("title", "Fresh");
        DebugDataStore.getInstance().getData().put("count", 3);
        DebugDataStore.getInstance().getData().put("ids", new ArrayList<>(Arrays.asList(1, 2)));
        WhiteBoardActivity activity = Robolectric.buildActivity(WhiteBoardActivity.class).setup().get();
        // Idling runs the posted work so the list is filled before the adapter count is read.
        shadowOf(Looper.getMainLooper()).idle();
        WhiteBoardInitializer initializer = ((WhiteBoardDebugFragment) activity.fragment).initializer;

        assertEquals(3, initializer.adapter.getItemCount());
        // Before any sort, the first entry has type 1 and its value text holds ">3<", so the
        // number sits between markup tags. The other two entries carry types 7 and 21.
        assertEquals(1, entry(initializer, 0).type);
        assertTrue(entry(initializer, 0).value.contains(">3<"));
        assertEquals(7, entry(initializer, 1).type);
        assertEquals(21, entry(initializer, 2).type);

        // The first child of the fragment's root is the title bar. Its child 0 opens the add
        // dialog and its child 1 toggles key sorting.
        ViewGroup title = (ViewGroup) ((ViewGroup) activity.fragment.getView()).getChildAt(0);
        TextView keySort = (TextView) title.getChildAt(1);
        // The first click sorts the keys ascending (count, ids, title). The second click reverses
        // the order, so title comes first.
        keySort.performClick();
        assertEquals("count", entry(initializer, 0).key);
        assertEquals("title", entry(initializer, 2).key);
        keySort.performClick();
        assertEquals("title", entry(initializer, 0).key);

        title.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's view holds the key=value input at child 0 and a warning text at child 1.
        EditText keys = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        TextView warn = (TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1);
        // Text without '=' is rejected: the count stays at 3, the warning gets text, and the
        // dialog stays open for the next try.
        keys.setText("no pair here");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(3, initializer.adapter.getItemCount());
        assertTrue(warn.getText().length() > 0);

        // "city=Shanghai" splits at '=' into the key city and the value Shanghai, which is stored
        // and shown as a fourth row.
        keys.setText("city=Shanghai");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(4, initializer.adapter.getItemCount());
        assertEquals("Shanghai", DebugDataStore.getInstance().getData().get("city"));
    }
}
