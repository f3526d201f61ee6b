package com.meituan.retail.c.android.model.tmatrix;

import com.sankuai.waimai.touchmatrix.rebuild.factory.MatrixController;

/** The retail handler of a touch-matrix entry: it hands on the controller of the entry's pop-up. */
public class MatrixBridge {

    private final MatrixController controller;

    public MatrixBridge(MatrixController controller) {
        this.controller = controller;
    }

    public MatrixController getController() {
        return controller;
    }
}
