/*
 * Groups three integer-coded enums that configure graffiti drawing: the brush kind, whether data
 * comes back as full or incremental, and the drawing action, such as undo or clear. Each constant
 * only exposes its fixed code through getValue.
 */
package com.meituan.elsa.enumation;

import androidx.annotation.Keep;

@Keep
public class GraffitiType {
    /**
     * 画笔类型
     */
    @Keep
    public enum ElsaClipperGraffitiBoardType {
        /**
         * 所有画笔类型
         */
        ELSA_CLIPPER_GRAFFITI_ALL(0),
        /**
         * 普通画笔
         */
        ELSA_CLIPPER_GRAFFITI_NORMAL(1),
        /**
         * 马赛克
         */
        ELSA_CLIPPER_GRAFFITI_MOSAIC(2),
        /**
         * 毛笔
         */
        ELSA_CLIPPER_GRAFFITI_CHINESE_BRUSH(3);

        private final int value;

        ElsaClipperGraffitiBoardType(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Codes here start at 1, while the other two enums start at 0, so a zero code matches no
     * scope.
     */
    @Keep
    public enum ElsaClipperGraffitiDataScope {
        /**
         * 返回全量数据
         */
        ELSA_CLIPPER_GRAFFITI_FULL(1),
        /**
         * 返回增量数据
         */
        ELSA_CLIPPER_GRAFFITI_INCRE(2);

        private final int value;

        ElsaClipperGraffitiDataScope(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Action codes 0 to 3 cover draw, undo, redo and clear.
     */
    @Keep
    public enum ElsaClipperGraffitiEventType {
        /**
         * 绘制
         */
        ELSA_CLIPPER_GRAFFITI_DRAW(0),
        /**
         * 撤销
         */
        ELSA_CLIPPER_GRAFFITI_UNDO(1),
        /**
         * 恢复
         */
        ELSA_CLIPPER_GRAFFITI_REDO(2),
        /**
         * 清屏
         */
        ELSA_CLIPPER_GRAFFITI_CLEAR(3);

        private final int value;

        ElsaClipperGraffitiEventType(int i) {
            this.value = i;
        }

        public int getValue() {
            return this.value;
        }
    }
}
