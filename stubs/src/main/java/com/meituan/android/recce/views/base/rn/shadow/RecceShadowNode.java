/*
 * Children are kept in a list, and addChildAt and removeChildAt set or clear the child's parent
 * link; getNativeKind is LEAF with no children and PARENT otherwise, isVirtual is always false,
 * and getHierarchyInfo indents two spaces per depth level.
 */
package com.meituan.android.recce.views.base.rn.shadow;

import com.meituan.android.recce.context.RecceContext;
import com.meituan.android.recce.host.binary.BinReader;
import com.meituan.android.recce.views.base.rn.uimanager.NativeKind;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the shadow node of Recce's renderer (its Yoga layout is not rebuilt): a node of
 * the shadow tree with its tag, view class, context and children; it computes no layout and takes
 * no props of its own.
 */
public class RecceShadowNode {
    private final int mTag;
    private final String mViewClass;
    private final RecceContext mThemedContext;
    private final List<RecceShadowNode> mChildren = new ArrayList<>();
    private RecceShadowNode mParent;
    private boolean mIsLayoutOnly;

    public RecceShadowNode(int tag, String viewClass, RecceContext themedContext) {
        mTag = tag;
        mViewClass = viewClass;
        mThemedContext = themedContext;
    }

    public int getReactTag() {
        return mTag;
    }

    public String getViewClass() {
        return mViewClass;
    }

    public RecceContext getThemedContext() {
        return mThemedContext;
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public RecceShadowNode getChildAt(int i) {
        return mChildren.get(i);
    }

    public void addChildAt(RecceShadowNode child, int i) {
        mChildren.add(i, child);
        child.mParent = this;
    }

    public RecceShadowNode removeChildAt(int i) {
        RecceShadowNode child = mChildren.remove(i);
        child.mParent = null;
        return child;
    }

    public int indexOf(RecceShadowNode child) {
        return mChildren.indexOf(child);
    }

    public RecceShadowNode getParent() {
        return mParent;
    }

    public boolean isVirtual() {
        return false;
    }

    public NativeKind getNativeKind() {
        return mChildren.isEmpty() ? NativeKind.LEAF : NativeKind.PARENT;
    }

    public void setIsLayoutOnly(boolean isLayoutOnly) {
        mIsLayoutOnly = isLayoutOnly;
    }

    public boolean isLayoutOnly() {
        return mIsLayoutOnly;
    }

    public boolean onUpdateSelfProperty(int offset, BinReader reader) {
        return false;
    }

    public void onAfterUpdateTransaction() {
    }

    /** The tree under this node, one line a node, indented by depth. */
    public String getHierarchyInfo() {
        StringBuilder builder = new StringBuilder();
        appendHierarchy(builder, 0);
        return builder.toString();
    }

    private void appendHierarchy(StringBuilder builder, int level) {
        for (int i = 0; i < level; i++) {
            builder.append("  ");
        }
        builder.append("<").append(mViewClass).append(" tag=").append(mTag).append(">\n");
        for (RecceShadowNode child : mChildren) {
            child.appendHierarchy(builder, level + 1);
        }
    }
}
