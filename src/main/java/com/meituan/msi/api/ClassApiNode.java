/*
 * Tree node for an API class, carrying the class, its source whitelist and a hidden flag.
 */
package com.meituan.msi.api;

import java.util.ArrayList;
import java.util.HashSet;

public final class ClassApiNode extends ApiTreeNode {
    public Class<?> apiClass;
    public HashSet allowedSources;
    public boolean isHidden;

    public ClassApiNode(String name, ArrayList<ApiTreeNode> children) {
        super(name, children);
    }
}
