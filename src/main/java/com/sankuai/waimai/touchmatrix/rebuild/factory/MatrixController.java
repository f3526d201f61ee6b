package com.sankuai.waimai.touchmatrix.rebuild.factory;

/** Controls the touch-matrix pop-up on screen. */
public interface MatrixController {

    /** Closes the pop-up that is shown. */
    void close();
}
