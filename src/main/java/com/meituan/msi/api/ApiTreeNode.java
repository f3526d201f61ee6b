/*
 * Tree node that names one segment of an API path and finds a child by its exact name.
 */
package com.meituan.msi.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Api 树状实现对应的节点
 */
public class ApiTreeNode {
    public final String name; //节点对应的名称
    public final ArrayList children;//节点对应的子节点

    public ApiTreeNode(String name, ArrayList<ApiTreeNode> children) {
        this.name = name;
        this.children = children;
    }

    /**
     * A linear scan returns the first child whose name equals token; a null token or null or empty
     * children gives null.
     */
    public final ApiTreeNode findChild(String token) {
        if (token == null) {
            return null;
        }
        List list = children;
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (int i = 0; i < children.size(); i++) {
            if (token.equals(((ApiTreeNode) children.get(i)).name)) {
                return ((ApiTreeNode) children.get(i));
            }
        }
        return null;
    }
}
