package com.meituan.android.dynamiclayout.vdom;

import java.io.Serializable;

/**
 * State that the nodes of one tree share: the template the tree was built from.
 */
public class TreeContext implements Serializable {
    private static final long serialVersionUID = 1L;
    private final transient TemplateTree templateTree;

    public TreeContext(TemplateTree templateTree) {
        this.templateTree = templateTree;
    }

    public TemplateTree getTemplateTree() {
        return templateTree;
    }
}
