/*
 * Node spinner callback that rebinds every edit field of NodeEditFragment to the chosen node. On
 * each selection inside the node list it removes the text watchers it attached last time, looks
 * the views up again and fills them from the node's staggered grid values, gap info, TopInfo and
 * BottomInfo. It then attaches new InputWatchers and spinner listeners bound to that node,
 * recording the text watchers in two lists so the next selection can remove them.
 */
package com.dianping.shield.debug.node;

import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import com.dianping.shield.node.cellnode.CellGapInfo;
import com.dianping.shield.node.cellnode.CellNode;
import com.dianping.shield.node.useritem.BottomInfo;
import com.dianping.shield.node.useritem.TopInfo;
import com.meituan.retail.v.android.R;

public final class NodeSelectListener extends NodeEditFragment.ItemSelectedListener {

    public final NodeEditFragment fragment;

    /**
     * Parallel lists: entry i of attachedWatchers was added to entry i of watchedInputs, which
     * unwatchAll relies on to remove each pair.
     */
    private final List<EditText> watchedInputs = new ArrayList<EditText>();
    private final List<TextWatcher> attachedWatchers = new ArrayList<TextWatcher>();

    public NodeSelectListener(NodeEditFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Attaches the watcher and records the pair; an attachment made any other way cannot be
     * removed by unwatchAll.
     */
    private void watch(EditText input, TextWatcher watcher) {
        input.addTextChangedListener(watcher);
        watchedInputs.add(input);
        attachedWatchers.add(watcher);
    }

    /**
     * Removes each recorded watcher from its input and forgets the pairs, so later edits reach no
     * earlier node.
     */
    private void unwatchAll() {
        for (int i = 0; i < watchedInputs.size(); i++) {
            watchedInputs.get(i).removeTextChangedListener(attachedWatchers.get(i));
        }
        watchedInputs.clear();
        attachedWatchers.clear();
    }

    @Override
    public final void onItemIndexSelected(int position) {
        // Stored before the range check, so onCheckedChanged sees the latest selection and applies
        // its own bound check.
        fragment.selectedIndex = position;

        if (position < fragment.nodes.size()) {//仅在选中有效节点时刷新各编辑项
            // Must run before the setText calls below, or the previous node's watchers would parse
            // the new node's values and write them into the previous node.
            unwatchAll();
            fragment.gridXGapInput = (EditText) fragment.rootView.findViewById(R.id.staggeredGridXGap);
            fragment.gridYGapInput = (EditText) fragment.rootView.findViewById(R.id.staggeredGridYGap);
            fragment.gridLeftMarginInput = (EditText) fragment.rootView.findViewById(R.id.staggeredGridLeftMargin);
            fragment.gridRightMarginInput = (EditText) fragment.rootView.findViewById(R.id.staggeredGridRightMargin);

            // New watchers are attached only after each field is filled, so the prefilled text is
            // not parsed back into the node.
            CellNode cellNode = fragment.nodes.get(position);
            if (cellNode != null) {
                // A null Integer shows as an empty field, any other value as its decimal text.
                fragment.gridXGapInput.setText(cellNode.staggeredGridXGap == null ? "" : cellNode.staggeredGridXGap + "");
                fragment.gridYGapInput.setText(cellNode.staggeredGridYGap == null ? "" : cellNode.staggeredGridYGap + "");
                fragment.gridLeftMarginInput.setText(cellNode.staggeredGridLeftMargin == null ? "" : cellNode.staggeredGridLeftMargin + "");
                fragment.gridRightMarginInput.setText(cellNode.staggeredGridRightMargin == null ? "" : cellNode.staggeredGridRightMargin + "");

                // Watchers of the previous selection were removed above; each holds the node it was created for.
                watch(fragment.gridXGapInput, fragment.new InputWatcher(cellNode, fragment.gridXGapInput));
                watch(fragment.gridYGapInput, fragment.new InputWatcher(cellNode, fragment.gridYGapInput));
                watch(fragment.gridLeftMarginInput, fragment.new InputWatcher(cellNode, fragment.gridLeftMarginInput));
                watch(fragment.gridRightMarginInput, fragment.new InputWatcher(cellNode, fragment.gridRightMarginInput));
            }

            fragment.headerGapInput = (EditText) fragment.rootView.findViewById(R.id.headerGapHeight);
            fragment.footerGapInput = (EditText) fragment.rootView.findViewById(R.id.footerGapHeight);
            fragment.cellTopLineOffsetInput = (EditText) fragment.rootView.findViewById(R.id.cellTopLineOffset);
            fragment.cellBottomLineOffsetInput = (EditText) fragment.rootView.findViewById(R.id.cellBottomLineOffset);

            CellNode cellNode1 = fragment.nodes.get(position);
            // With no gap info all four fields are cleared, so values from the previously selected
            // node do not remain on screen.
            CellGapInfo cellExtras = cellNode.gapInfo;
            if (cellExtras != null) {
                // Heights of zero or less display as blank, so a stored 0 looks the same as no
                // value.
                fragment.headerGapInput.setText(cellExtras.headerGapHeight > 0 ? cellNode.gapInfo.headerGapHeight + "" : "");
                fragment.footerGapInput.setText(cellExtras.footerGapHeight > 0 ? cellNode.gapInfo.footerGapHeight + "" : "");
                // Offsets are shown as left,top,right,bottom, the format InputWatcher parses back.
                fragment.cellTopLineOffsetInput.setText(cellExtras.cellTopLineOffset != null ? fragment.rectToString(cellNode.gapInfo.cellTopLineOffset) : "");
                fragment.cellBottomLineOffsetInput.setText(cellExtras.cellBottomLineOffset != null ? fragment.rectToString(cellNode.gapInfo.cellBottomLineOffset) : "");
            } else {
                fragment.headerGapInput.setText("");
                fragment.footerGapInput.setText("");
                fragment.cellTopLineOffsetInput.setText("");
                fragment.cellBottomLineOffsetInput.setText("");
            }

            // These watchers are attached even when the node has no gap info; the first edit
            // creates it through ensureCellExtras.
            watch(fragment.headerGapInput, fragment.new InputWatcher(cellNode1, fragment.headerGapInput));
            watch(fragment.footerGapInput, fragment.new InputWatcher(cellNode1, fragment.footerGapInput));
            watch(fragment.cellTopLineOffsetInput, fragment.new InputWatcher(cellNode1, fragment.cellTopLineOffsetInput));
            watch(fragment.cellBottomLineOffsetInput, fragment.new InputWatcher(cellNode1, fragment.cellBottomLineOffsetInput));

            fragment.topStartTypeSpinner = (Spinner) fragment.rootView.findViewById(R.id.topInfo_startType);
            fragment.topEndTypeSpinner = (Spinner) fragment.rootView.findViewById(R.id.topInfo_endType);
            fragment.topAutoOffsetSpinner = (Spinner) fragment.rootView.findViewById(R.id.topInfo_needAutoOffset);
            fragment.topOffsetInput = (EditText) fragment.rootView.findViewById(R.id.topInfo_offset);

            CellNode cellNode2 = fragment.nodes.get(position);
            // Spinner positions are found by matching an option string to the enum constant's
            // name(); a null type or an unmatched name leaves the spinner at its previous
            // position.
            TopInfo topInfo = cellNode.nodeItem.getTopInfo();
            if (topInfo != null) {
                for (int i = 0; i < fragment.topStartTypeOptions.length; i++) {
                    if (cellNode.nodeItem.getTopInfo().startType != null && fragment.topStartTypeOptions[i].equals(cellNode.nodeItem.getTopInfo().startType.name())) {
                        fragment.topStartTypeSpinner.setSelection(i);
                        break;
                    }
                }

                for (int i = 0; i < fragment.topEndTypeOptions.length; i++) {
                    if (cellNode.nodeItem.getTopInfo().endType != null && fragment.topEndTypeOptions[i].equals(cellNode.nodeItem.getTopInfo().endType.name())) {
                        fragment.topEndTypeSpinner.setSelection(i);
                        break;
                    }
                }

                // needAutoOffset goes through String.valueOf, so the options are compared with the
                // text "true" or "false".
                for (int i = 0; i < fragment.booleanOptions.length; i++) {
                    if (fragment.booleanOptions[i].equals(String.valueOf(cellNode.nodeItem.getTopInfo().needAutoOffset))) {
                        fragment.topAutoOffsetSpinner.setSelection(i);
                        break;
                    }
                }

                // Only a positive offset is shown; 0 or less leaves the field blank.
                fragment.topOffsetInput.setText(cellNode.nodeItem.getTopInfo().offset > 0 ? cellNode.nodeItem.getTopInfo().offset + "" : "");
            } else {
                fragment.topOffsetInput.setText("");
            }

            // A spinner holds one listener, so setting these replaces the ones bound to the
            // previous node without the bookkeeping used for text watchers.
            fragment.topStartTypeSpinner.setOnItemSelectedListener(new TopStartTypeListener(fragment, cellNode2));
            fragment.topEndTypeSpinner.setOnItemSelectedListener(new TopEndTypeListener(fragment, cellNode2));
            fragment.topAutoOffsetSpinner.setOnItemSelectedListener(new TopAutoOffsetListener(fragment, cellNode2));

            // Attaching this watcher does not create a TopInfo; that happens only once a number is
            // typed.
            watch(fragment.topOffsetInput, fragment.new InputWatcher(cellNode2, fragment.topOffsetInput));

            fragment.bottomStartTypeSpinner = (Spinner) fragment.rootView.findViewById(R.id.bottomInfo_startType);
            fragment.bottomEndTypeSpinner = (Spinner) fragment.rootView.findViewById(R.id.bottomInfo_endType);
            fragment.bottomAutoOffsetSpinner = (Spinner) fragment.rootView.findViewById(R.id.bottomInfo_needAutoOffset);
            fragment.bottomOffsetInput = (EditText) fragment.rootView.findViewById(R.id.bottomInfo_offset);

            CellNode cellNode3 = fragment.nodes.get(position);
            BottomInfo bottomInfo = cellNode.nodeItem.getBottomInfo();
            if (bottomInfo != null) {
                // The bottom spinners are matched by enum name against the same
                // topStartTypeOptions and topEndTypeOptions arrays as the top ones.
                for (int i = 0; i < fragment.topStartTypeOptions.length; i++) {
                    if (cellNode.nodeItem.getBottomInfo().startType != null && fragment.topStartTypeOptions[i].equals(cellNode.nodeItem.getBottomInfo().startType.name())) {
                        fragment.bottomStartTypeSpinner.setSelection(i);
                        break;
                    }
                }

                for (int i = 0; i < fragment.topEndTypeOptions.length; i++) {
                    if (cellNode.nodeItem.getBottomInfo().endType != null && fragment.topEndTypeOptions[i].equals(cellNode.nodeItem.getBottomInfo().endType.name())) {
                        fragment.bottomEndTypeSpinner.setSelection(i);
                        break;
                    }
                }

                for (int i = 0; i < fragment.booleanOptions.length; i++) {
                    if (fragment.booleanOptions[i].equals(String.valueOf(cellNode.nodeItem.getBottomInfo().needAutoOffset))) {
                        fragment.bottomAutoOffsetSpinner.setSelection(i);
                        break;
                    }
                }

                // As with the top offset, only a positive value is shown.
                fragment.bottomOffsetInput.setText(cellNode.nodeItem.getBottomInfo().offset > 0 ? cellNode.nodeItem.getBottomInfo().offset + "" : "");
            } else {
                fragment.bottomOffsetInput.setText("");
            }

            // Replaces the bottom spinner listeners with ones bound to this node.
            fragment.bottomStartTypeSpinner.setOnItemSelectedListener(new BottomStartTypeListener(fragment, cellNode3));
            fragment.bottomEndTypeSpinner.setOnItemSelectedListener(new BottomEndTypeListener(fragment, cellNode3));
            fragment.bottomAutoOffsetSpinner.setOnItemSelectedListener(new BottomAutoOffsetListener(fragment, cellNode3));

            // This is the last watcher recorded; the next selection in range removes all of them
            // through unwatchAll.
            watch(fragment.bottomOffsetInput, fragment.new InputWatcher(cellNode3, fragment.bottomOffsetInput));
        }
    }

}
