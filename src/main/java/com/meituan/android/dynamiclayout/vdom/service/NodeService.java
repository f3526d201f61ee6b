package com.meituan.android.dynamiclayout.vdom.service;

import com.meituan.android.dynamiclayout.vdom.VNode;

import java.util.ArrayList;
import java.util.List;

/**
 * The live nodes of one tree, in the order they were built.
 */
public class NodeService {
    private final List<VNode> nodes = new ArrayList<>();

    public void addNode(VNode node) {
        nodes.add(node);
    }

    public void removeNode(VNode node) {
        nodes.remove(node);
    }

    public List<VNode> getNodes() {
        return new ArrayList<>(nodes);
    }
}
