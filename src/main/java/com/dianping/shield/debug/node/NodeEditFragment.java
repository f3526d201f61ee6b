/*
 * Dialog for editing the layout properties of the cell nodes in one section of the groups held by
 * ShieldDebugManager. onCreate reads groupId and positionId from the arguments set by newInstance,
 * collects that section's nodes with labels and loads the option strings; onCreateView fills the
 * node spinner, whose NodeSelectListener binds the text fields and spinners to the chosen node.
 * Edits go straight into the CellNode objects as they are typed or selected, through InputWatcher
 * and the ItemSelectedListener subclasses, which call the ensure helpers to create missing
 * TopInfo, BottomInfo or CellGapInfo first.
 */
package com.dianping.shield.debug.node;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dianping.shield.debug.ShieldDebugManager;
import com.dianping.shield.node.cellnode.CellGapInfo;
import com.dianping.shield.node.cellnode.CellNode;
import com.dianping.shield.node.cellnode.CellNodeItem;
import com.dianping.shield.node.cellnode.CellNodeSection;
import com.dianping.shield.node.cellnode.ShieldRow;
import com.dianping.shield.node.cellnode.ShieldSection;
import com.dianping.shield.node.useritem.BottomInfo;
import com.dianping.shield.node.useritem.TopInfo;
import com.meituan.retail.v.android.R;

import java.util.ArrayList;

/**
 * 带滚动菜单以修改cell对应Node的各种属性的编辑面板
 */
public class NodeEditFragment extends androidx.fragment.app.DialogFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Indexes into ShieldDebugManager's groups and into that group's sections; both come from the
     * fragment arguments.
     */
    public int groupId, positionId;
    /**
     * Index chosen in the node spinner; set by NodeSelectListener and read by onCheckedChanged,
     * which checks it against nodes.size() before use.
     */
    public int selectedIndex;

    /**
     * nodes and nodeLabels are filled together by loadNodes, so index i of one matches index i of
     * the other and a spinner position maps straight to a node.
     */
    public ArrayList<CellNode> nodes;
    public ArrayList<String> nodeLabels;
    /**
     * Static, so it is shared by every instance and holds the adapter from the latest newInstance
     * call; FinishClickListener reads it.
     */
    public static RecyclerView.Adapter nodeAdapter;

    /**
     * 根视图
     */
    public View rootView;

    //    ---------------网格布局用到的输入框与配置项
    public EditText gridXGapInput, gridYGapInput, gridLeftMarginInput, gridRightMarginInput;

    //    ---------------节点选择菜单
    public Spinner nodeSpinner;

    //    ---------------单元格间距、线条间距输入框与配置项
    public EditText headerGapInput, footerGapInput, cellTopLineOffsetInput, cellBottomLineOffsetInput;

    //    ---------------上浮悬停用到的输入框与配置项
    public Switch topInfoSwitch;
    /**
     * These views, and the grid and gap inputs above, are looked up again by NodeSelectListener on
     * each selection; InputWatcher tells fields apart by comparing references against them.
     */
    public Spinner topStartTypeSpinner, topEndTypeSpinner, topAutoOffsetSpinner;
    public EditText topOffsetInput;
    //    ---------------下浮悬停用到的输入框与配置项
    public Switch bottomInfoSwitch;
    public Spinner bottomStartTypeSpinner, bottomEndTypeSpinner, bottomAutoOffsetSpinner;
    public EditText bottomOffsetInput;

    /**
     * Bundle保存groupId, positionId两个参数<br />
     * groupId：分组位置<br />
     * positionId：分组下模块位置，即section位置<br />
     * 两个值作为过滤条件加载对应的Node
     */
    public static NodeEditFragment newInstance(int groupId, int positionId, RecyclerView.Adapter adapter) {
        NodeEditFragment nodeEditFragment = new NodeEditFragment();
        Bundle args = new Bundle();
        args.putInt("groupId", groupId);
        args.putInt("positionId", positionId);
        nodeEditFragment.setArguments(args);
        // Overwrites whatever adapter an earlier instance stored.
        nodeAdapter = adapter;
        return nodeEditFragment;
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created through newInstance, which is what sets these arguments.
        groupId = getArguments().getInt("groupId");
        positionId = getArguments().getInt("positionId");

        nodes = new ArrayList<CellNode>();
        nodeLabels = new ArrayList<String>();
        // Nodes are gathered before any view exists; onCreateView calls loadNodes again only when
        // this produced nothing.
        loadNodes();

        // NodeSelectListener matches a node's current enum name or boolean against these strings
        // to find the spinner index to show.
        booleanOptions = getActivity().getResources().getStringArray(R.array.boolean_array);
        topStartTypeOptions = getActivity().getResources().getStringArray(R.array.node_topinfo_starttype);
        topEndTypeOptions = getActivity().getResources().getStringArray(R.array.node_topinfo_endType);
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.shield_nodede_update_viewcell_fragment, container, false);

//        节点列表为空时重新加载
        if (nodes.size() == 0) loadNodes();

        topInfoSwitch = (Switch) rootView.findViewById(R.id.topInfo_switch);
        bottomInfoSwitch = (Switch) rootView.findViewById(R.id.bottomInfo_switch);

        nodeSpinner = (Spinner) rootView.findViewById(R.id.node_select);
        // With no labels the spinner gets neither adapter nor NodeSelectListener, so the edit
        // fields are never bound to a node.
        if (nodeLabels.size() > 0) {
            ArrayAdapter<String> nodeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, nodeLabels);
            nodeSpinner.setAdapter(nodeAdapter);
            // Each selection hands its index to NodeSelectListener, which rebinds every edit field
            // to nodes.get(index).
            nodeSpinner.setOnItemSelectedListener(new NodeSelectListener(this));
        }

        rootView.findViewById(R.id.finish_btn).setOnClickListener(new FinishClickListener(this));

//        监听悬停开关变化：关闭时将当前节点对应的悬停信息置为null
        topInfoSwitch.setOnCheckedChangeListener(this);
        bottomInfoSwitch.setOnCheckedChangeListener(this);

        return rootView;
    }

    /**
     * Appends every CellNode of the section at groupId and positionId, walking shieldSections,
     * then rows, then cells, and labels them with one running counter from 1; for example rows of
     * two and one cells give Node:1, Node:2, Node:3. Nothing is cleared first, so a second call
     * adds the same nodes again, and a null section leaves both lists empty.
     */
    public final void loadNodes() {
        CellNodeItem cellNodeItem = ShieldDebugManager.getInstance().getGroups().get(groupId);
        CellNodeSection cellNodeSection = cellNodeItem.sections.get(positionId);
        if (cellNodeSection != null) {
            int count = 1;
            //            遍历section下所有行
            for (ShieldSection section : cellNodeSection.shieldSections) {
                for (ShieldRow row : section.rows) {
//            遍历行下所有Node
                    for (CellNode node : row.cells) {
                        nodes.add(node);
                        nodeLabels.add("Node:" + count++);
                    }
                }
            }
        }
    }

    @Override
    public final void onCheckedChanged(CompoundButton view, boolean checked) {
        // Switching off removes the hover info from the selected node; switching on changes
        // nothing here, since a new TopInfo or BottomInfo is made only when a related field is
        // edited.
        if (view == topInfoSwitch) {
            if (!checked && this.selectedIndex < this.nodes.size())
                nodes.get(this.selectedIndex).nodeItem.setTopInfo(null);
        } else if (view == bottomInfoSwitch) {
            if (!checked && this.selectedIndex < this.nodes.size())
                nodes.get(this.selectedIndex).nodeItem.setBottomInfo(null);
        }
    }

    /**
     * TextWatcher bound to one node and one input; it parses the text on every change and writes
     * it into the node property that input stands for.
     */
    public final class InputWatcher implements TextWatcher {

        public View inputView;
        public CellNode cellNode;

        public InputWatcher(CellNode cellNode, View inputView) {
            this.inputView = inputView;
            this.cellNode = cellNode;
        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            // Blank text is ignored, and so is text that is not yet a plain integer, such as a
            // lone "-" typed before the digits.
            if (charSequence.toString().trim().length() > 0) {
                try {
                    String value = charSequence.toString();
                    // The input is recognised by reference against the fragment's current fields,
                    // so this holds only while those fields point at the views the watcher was
                    // attached to.
                    if (this.inputView == gridXGapInput) {
                        // Each keystroke writes at once: typing 12 stores 1 and then 12.
                        cellNode.staggeredGridXGap = Integer.parseInt(value.trim());
                    } else if (this.inputView == gridYGapInput) {
                        cellNode.staggeredGridYGap = Integer.parseInt(value.trim());
                    } else if (this.inputView == gridLeftMarginInput) {
                        cellNode.staggeredGridLeftMargin = Integer.parseInt(value.trim());
                    } else if (this.inputView == gridRightMarginInput) {
                        cellNode.staggeredGridRightMargin = Integer.parseInt(value.trim());
                    } else if (this.inputView == headerGapInput) {
                        ensureCellExtras(NodeEditFragment.this, this.cellNode);
                        cellNode.gapInfo.headerGapHeight = Integer.parseInt(value.trim());
                    } else if (this.inputView == footerGapInput) {
                        ensureCellExtras(NodeEditFragment.this, this.cellNode);
                        cellNode.gapInfo.footerGapHeight = Integer.parseInt(value.trim());
                    } else if (this.inputView == cellTopLineOffsetInput) {
                        ensureCellExtras(NodeEditFragment.this, this.cellNode);
                        // Expects four comma-separated integers in left,top,right,bottom order,
                        // the format rectToString produces; for example "0, 8, 0, 2" becomes
                        // Rect(0, 8, 0, 2). Any other number of parts is ignored and the old
                        // offset stays.
                        String[] offsetString = value.split(",");
                        if (offsetString.length == 4) {
                            cellNode.gapInfo.cellTopLineOffset = new Rect(Integer.parseInt(offsetString[0].trim()), Integer.parseInt(offsetString[1].trim()),
                                    Integer.parseInt(offsetString[2].trim()), Integer.parseInt(offsetString[3].trim()));
                        }
                    } else if (this.inputView == cellBottomLineOffsetInput) {
                        ensureCellExtras(NodeEditFragment.this, this.cellNode);
                        String[] offsetString = value.split(",");
                        if (offsetString.length == 4) {
                            cellNode.gapInfo.cellBottomLineOffset = new Rect(Integer.parseInt(offsetString[0].trim()), Integer.parseInt(offsetString[1].trim()),
                                    Integer.parseInt(offsetString[2].trim()), Integer.parseInt(offsetString[3].trim()));
                        }
                    } else if (this.inputView == topOffsetInput) {
                        // ensureTopInfo must run first because getTopInfo() may return null for a
                        // node without hover info.
                        ensureTopInfo(NodeEditFragment.this, this.cellNode);
                        cellNode.nodeItem.getTopInfo().offset = Integer.parseInt(value.trim());
                    } else if (this.inputView == bottomOffsetInput) {
                        ensureBottomInfo(NodeEditFragment.this, this.cellNode);
                        cellNode.nodeItem.getBottomInfo().offset = Integer.parseInt(value.trim());
                    }
                } catch (NumberFormatException e) {
                }
            }
        }

        @Override
        public final void afterTextChanged(Editable editable) {
        }

    }

    //    辅助方法
    public static void ensureTopInfo(NodeEditFragment fragment, CellNode cellNode) {
        // Creates an empty TopInfo when the node has none; when one exists it only turns the top
        // switch on, which reaches onCheckedChanged with checked true and so removes nothing.
        if (cellNode.nodeItem.getTopInfo() == null) {
            cellNode.nodeItem.setTopInfo(new TopInfo());
        } else {
            fragment.topInfoSwitch.setChecked(true);
        }
    }

    public static void ensureBottomInfo(NodeEditFragment fragment, CellNode cellNode) {
        // Same as ensureTopInfo, for BottomInfo and the bottom switch.
        if (cellNode.nodeItem.getBottomInfo() == null) {
            cellNode.nodeItem.setBottomInfo(new BottomInfo());
        } else {
            fragment.bottomInfoSwitch.setChecked(true);
        }
    }

    public static void ensureCellExtras(NodeEditFragment fragment, CellNode cellNode) {
        // Creates the gap holder on first use so the header, footer and line offset inputs have an
        // object to write into.
        if (cellNode.gapInfo == null) {
            cellNode.gapInfo = new CellGapInfo();
        }
    }

    public final String rectToString(Rect rect) {
        // Inverse of the offset parsing in InputWatcher: Rect(1, 2, 3, 4) becomes "1,2,3,4" and
        // null becomes an empty string.
        return rect != null ? rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom : "";
    }

    /**
     * Spinner option strings loaded in onCreate from string array resources.
     */
    public String[] booleanOptions, topStartTypeOptions, topEndTypeOptions;

    /**
     * Base for the spinner callbacks: onItemSelected forwards only the position to
     * onItemIndexSelected, and an empty selection is ignored.
     */
    public static class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

        // 由子类实现
        public void onItemIndexSelected(int position) {
            // Throwing null raises a NullPointerException, so every subclass must override this
            // method.
            throw null;
        }

        @Override
        public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            onItemIndexSelected(position);
        }

        @Override
        public final void onNothingSelected(AdapterView<?> adapterView) {
        }

    }

}
