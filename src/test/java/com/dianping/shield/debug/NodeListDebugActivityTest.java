/*
 * Builds one node inside a row, a section, a section set and a group, registers the group in the
 * debug manager singleton and opens the node list screen. Clicking the only row opens the editor
 * child fragment, found by its tag. Typing into the offset and gap boxes writes straight to the
 * node, turning the top switch off clears the node's TopInfo, and the finish button removes the
 * editor. The second test drives the editor's text watcher directly.
 */
package com.dianping.shield.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.dianping.shield.debug.activity.NodeListDebugActivity;
import com.dianping.shield.debug.node.NodeEditFragment;
import com.dianping.shield.debug.node.NodeListDebugFragment;
import com.dianping.shield.node.cellnode.CellNode2;
import com.dianping.shield.node.cellnode.CellNodeItem;
import com.dianping.shield.node.cellnode.CellNodeSection;
import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.cellnode.ShieldSection;
import com.dianping.shield.node.useritem.RowItem;
import com.dianping.shield.node.useritem.TopInfo;
import com.dianping.shield.utils.RangeRemoveableArrayList;
import com.meituan.retail.v.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** The node debug screen lists the page's section sets; its editor changes the chosen node's sticking and gaps. */
@RunWith(RobolectricTestRunner.class)
public class NodeListDebugActivityTest {

    @After
    public void tearDown() {
        // The manager is a singleton, so its groups are cleared to keep this node out of later
        // tests.
        ShieldDebugManager.getInstance().getGroups().clear();
    }

    @Test
    public void editorChangesTheChosenNode() {
        CellNode2 node = new CellNode2();
        node.nodeItem = new RowItem();
        // The node starts with a TopInfo, so the editor has an offset to change.
        node.nodeItem.setTopInfo(new TopInfo());
        ShieldRow row = new ShieldRow();
        row.cells = new ArrayList<>(Collections.singletonList(node));
        ShieldSection section = new ShieldSection();
        section.rows = new RangeRemoveableArrayList<>(Collections.singletonList(row));
        CellNodeSection sections = new CellNodeSection();
        sections.shieldSections.add(section);
        CellNodeItem group = new CellNodeItem();
        group.sections.add(sections);
        ShieldDebugManager.getInstance().getGroups().add(group);

        NodeListDebugActivity activity = Robolectric.buildActivity(NodeListDebugActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((NodeListDebugFragment) activity.fragment).listView;
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring with unspecified specs and then laying out at 480×800 creates the row view
        // that the click needs.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        NodeEditFragment editor = (NodeEditFragment) activity.fragment.getChildFragmentManager().findFragmentByTag("NodeEditFragment");
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) editor.rootView.findViewById(R.id.topInfo_offset)).setText("12");
        ((EditText) editor.rootView.findViewById(R.id.headerGapHeight)).setText("8");
        assertEquals(12, node.nodeItem.getTopInfo().offset);
        assertEquals(8, node.gapInfo.headerGapHeight);

        ((Switch) editor.rootView.findViewById(R.id.topInfo_switch)).setChecked(false);
        // Unchecking the switch removes the TopInfo entirely instead of zeroing its offset.
        assertNull(node.nodeItem.getTopInfo());

        editor.rootView.findViewById(R.id.finish_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.fragment.getChildFragmentManager().findFragmentByTag("NodeEditFragment"));
    }

    @Test
    public void aLoneMinusInAnOffsetBoxWaitsForTheDigits() {
        NodeEditFragment editor = new NodeEditFragment();
        // The fragment is never attached, so the views the watcher reads are set by hand.
        editor.topOffsetInput = new EditText(RuntimeEnvironment.getApplication());
        editor.topInfoSwitch = new Switch(RuntimeEnvironment.getApplication());
        CellNode2 node = new CellNode2();
        node.nodeItem = new RowItem();
        NodeEditFragment.InputWatcher watcher = editor.new InputWatcher(node, editor.topOffsetInput);

        // A lone "-" is not a number yet; the watcher must accept it without failing, and the
        // following "-5" sets the offset to -5.
        watcher.onTextChanged("-", 0, 0, 1);
        watcher.onTextChanged("-5", 1, 0, 1);

        assertEquals(-5, node.nodeItem.getTopInfo().offset);
    }
}

