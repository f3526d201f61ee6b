/*
 * Carries one graffiti event for the editor: the event kind, the board it targets, its data scope
 * and a list of stroke paths. The constructor sets the event, board and scope, while the path list
 * stays null until setPaths is called. Each Path can only be made through its nested Builder. The
 * Builder starts from default style values, and build copies its current values into the Path's
 * public fields.
 */
package com.meituan.elsa.bean.clipper;

import android.graphics.PointF;

import androidx.annotation.Keep;

import com.meituan.elsa.enumation.GraffitiType;

import java.util.List;

@Keep
public class ElsaClipperGraffitiInfo {
    public GraffitiType.ElsaClipperGraffitiEventType eventType;
    public GraffitiType.ElsaClipperGraffitiBoardType boardType;
    public GraffitiType.ElsaClipperGraffitiDataScope scope;
    public List<Path> paths;

    /**
     * Leaves paths null, so a caller that reads getPaths before setPaths gets null.
     */
    public ElsaClipperGraffitiInfo(GraffitiType.ElsaClipperGraffitiEventType type, GraffitiType.ElsaClipperGraffitiBoardType boardType, GraffitiType.ElsaClipperGraffitiDataScope dataScope) {
        this.eventType = type;
        this.boardType = boardType;
        this.scope = dataScope;
    }

    public GraffitiType.ElsaClipperGraffitiBoardType getBoardType() {
        return boardType;
    }

    public GraffitiType.ElsaClipperGraffitiEventType getEventType() {
        return eventType;
    }

    public List<Path> getPaths() {
        return paths;
    }

    public GraffitiType.ElsaClipperGraffitiDataScope getScope() {
        return scope;
    }

    public void setBoardType(GraffitiType.ElsaClipperGraffitiBoardType boardType) {
        this.boardType = boardType;
    }

    public void setEventType(GraffitiType.ElsaClipperGraffitiEventType eventType) {
        this.eventType = eventType;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list show through
     * getPaths.
     */
    public void setPaths(List<Path> paths) {
        this.paths = paths;
    }

    public void setScope(GraffitiType.ElsaClipperGraffitiDataScope scope) {
        this.scope = scope;
    }

    /**
     * One stroke segment: its points, whether it starts a new stroke, whether it erases, its RGBA
     * color, its width and its mosaic level.
     */
    @Keep
    public static class Path {
        public boolean isStrokeBegin;
        public List<PointF> points;
        public boolean isEraser;
        public float colorR;
        public float colorG;
        public float colorB;
        public float colorA;
        public float width;
        public int mosaicLevel;

        /**
         * Private, so a Path can only come from Builder.build. The points list is the builder's
         * own reference, not a copy.
         */
        private Path(Builder builder) {
            this.points = builder.points;
            this.isStrokeBegin = builder.isStrokeBegin;
            this.isEraser = builder.isEraser;
            this.colorR = builder.colorR;
            this.colorG = builder.colorG;
            this.colorB = builder.colorB;
            this.colorA = builder.colorA;
            this.width = builder.width;
            this.mosaicLevel = builder.mosaicLevel;
        }

        public float getColorA() {
            return colorA;
        }

        public float getColorB() {
            return colorB;
        }

        public float getColorG() {
            return colorG;
        }

        public float getColorR() {
            return colorR;
        }

        public int getMosaicLevel() {
            return mosaicLevel;
        }

        public List<PointF> getPoints() {
            return points;
        }

        public float getWidth() {
            return width;
        }

        public boolean isEraser() {
            return isEraser;
        }

        public boolean isStrokeBegin() {
            return isStrokeBegin;
        }

        /**
         * Each chained setter returns the same builder, so one builder can produce several Paths.
         * Each build takes the current primitive values but shares the current points list.
         */
        @Keep
        public static class Builder {
            /**
             * Null until setPoints is called; build passes on whatever is here, including null.
             */
            private List<PointF> points;
            private boolean isStrokeBegin;
            private boolean isEraser;
            /**
             * Every color channel starts at 1.0, so a Path built without color setters has all
             * four channels at 1.0.
             */
            private float colorR = 1.0f;
            private float colorG = 1.0f;
            private float colorB = 1.0f;
            private float colorA = 1.0f;
            /**
             * Width 10 and mosaic level 5 are used when setWidth or setMosaicLevel is never
             * called.
             */
            private float width = 10.0f;
            private int mosaicLevel = 5;

            public Path build() {
                return new Path(this);
            }

            public Builder setColorA(float colorA) {
                this.colorA = colorA;
                return this;
            }

            public Builder setColorB(float colorB) {
                this.colorB = colorB;
                return this;
            }

            public Builder setColorG(float colorG) {
                this.colorG = colorG;
                return this;
            }

            public Builder setColorR(float colorR) {
                this.colorR = colorR;
                return this;
            }

            public Builder setIsEraser(boolean isEraser) {
                this.isEraser = isEraser;
                return this;
            }

            public Builder setIsStrokeBegin(boolean isStrokeBegin) {
                this.isStrokeBegin = isStrokeBegin;
                return this;
            }

            public Builder setMosaicLevel(int mosaicLevel) {
                this.mosaicLevel = mosaicLevel;
                return this;
            }

            public Builder setPoints(List<PointF> points) {
                this.points = points;
                return this;
            }

            public Builder setWidth(float width) {
                this.width = width;
                return this;
            }
        }
    }
}
