/*
 * Node status source specialised to CellNode2, adding no members of its own.
 */
package com.dianping.shield.node.adapter;

import com.dianping.shield.node.adapter.status.NodeStatusSource;
import com.dianping.shield.node.cellnode.CellNode2;

public interface CellNodeStatusProvider extends NodeStatusSource<CellNode2> {
}
