/*
 * Holds the OpenGL ES 2.0 state for drawing one texture as a quad: the shader program, vertex and
 * texture-coordinate buffers, crop rectangle, rotation, extra scale and the resulting MVP matrix.
 * initGl must run first on a thread with a current GL context, because it creates the program and
 * buffers that setSize (through the subclass's onSizeChanged), updateMatrix and release all use.
 * The crop, rotation and size setters only store values. updateMatrix turns those values into
 * texture coordinates and a matrix when the subclass draws. release deletes the GL objects and
 * zeroes their ids.
 */
package com.meituan.elsa.effect.preview;

import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.dianping.base.push.pushservice.LoginHelper;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.bean.egl.EglTriple;
import com.meituan.elsa.effect.constants.CropMode;
import cn.com.chinatelecom.account.log.LogUtil2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class TextureRender {
    public int framebufferId;
    public EglTriple inputTexture;
    /**
     * A column-major 4x4 matrix, reset to identity and rebuilt on every updateMatrix call.
     */
    public float[] mvpMatrix;
    public int mvpMatrixLocation;
    public int positionLocation;
    public int program;
    /**
     * Crop rectangle in texture pixels. The default empty Rect fails the validity test in
     * updateMatrix, so the whole texture is shown.
     */
    public Rect rect;
    public int rotation;
    public float scaleX;
    public float scaleY;
    public float scaleZ;
    public int texCoordBufferId;
    public int texPositionLocation;
    public int textureHeight;
    public int textureWidth;
    public int vertexBufferId;
    public final int vertexCount;
    /**
     * Quad corners in clip space, ordered bottom-left, bottom-right, top-left, top-right, so the
     * four vertices form a triangle strip.
     */
    public float[] vertexCoords = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Paired with vertexCoords with t reversed, so texture row t=0 lands at the top of the quad.
     * updateMatrix overwrites the GPU copy of these coordinates with crop coordinates.
     */
    public float[] texCoords = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};
    /**
     * The same corners with t not reversed, giving a vertical flip relative to texCoords.
     */
    public float[] flippedTexCoords = {0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    public FloatBuffer vertexBuffer;
    public FloatBuffer texCoordBuffer;
    public boolean flipX;
    public boolean flipY;
    public FloatBuffer flippedTexCoordBuffer;
    public int flippedTexCoordBufferId;
    public int viewHeight;
    public int viewWidth;

    public abstract void onDraw();

    public abstract void onSizeChanged(int width, int height);

    public TextureRender() {
        this.vertexCount = 4;
        this.framebufferId = 0;
        this.mvpMatrix = new float[16];
        this.rotation = 0;
        this.rect = new Rect();
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.scaleZ = 1.0f;
        this.flipX = false;
        this.flipY = false;
    }

    /**
     * Rebuilds mvpMatrix, and for a valid crop also re-uploads the texture-coordinate buffer.
     * Needs non-zero texture and view sizes, which PreviewRender.onDraw checks before calling.
     */
    public final void updateMatrix() {
        Matrix.setIdentityM(this.mvpMatrix, 0);
        int width = this.textureWidth;
        int height = this.textureHeight;
        Rect cropRect = this.rect;
        int left = cropRect.left;
        int right = cropRect.right;
        int top;
        // A crop counts only when it has positive width and height and a non-negative left and
        // top. Right and bottom are not checked against the texture size.
        boolean validCrop = left < right && (top = cropRect.top) < cropRect.bottom && left >= 0 && top >= 0;
        if (validCrop) {
            // Map the crop rectangle into texture coordinates
            int cropWidth = right - left + 1;
            int bottom = cropRect.bottom;
            int cropTop = cropRect.top;
            int cropHeight = bottom - cropTop + 1;
            // Example: a 1280x720 texture with rect (280, 0, 1000, 720) gives texLeft 0.21875,
            // texRight 0.78125, texTop 0 and texBottom 721/720 (about 1.0014). The crop size is
            // 721x721, because both sizes add one.
            float texLeft = (float) left / width * 1.0f;
            float texTop = (float) (height - bottom) / height * 1.0f;
            float texRight = (float) right / width * 1.0f;
            float texBottom = (float) (height - cropTop + 1) / height * 1.0f;
            DebugLogger2.logDebug("ElsaLog_", "TextureRender",
                    "left: " + texLeft + " right: " + texRight + " top: " + texTop + " bottom: " + texBottom);
            // Corners follow the vertexCoords order. The two lower vertices get t = 1 - texTop and
            // the upper two get t = 1 - texBottom, which keeps the t reversal of texCoords.
            float[] coords = new float[8];
            coords[0] = texLeft;
            float upper = coords[1] = 1.0f - texTop;
            coords[2] = texRight;
            coords[3] = upper;
            coords[4] = texLeft;
            float lower = coords[5] = 1.0f - texBottom;
            coords[6] = texRight;
            coords[7] = lower;
            ((Buffer) this.texCoordBuffer).clear();
            ((Buffer) this.texCoordBuffer.put(coords)).position(0);
            GLES20.glBindBuffer(34962, this.texCoordBufferId);
            // Only this branch uploads, so once a crop has been uploaded, a later invalid rect
            // leaves those crop coordinates in the buffer.
            GLES20.glBufferData(34962, this.texCoords.length * 4, this.texCoordBuffer, 35048);
            width = cropWidth;
            height = cropHeight;
        }
        DebugLogger2.logDebug("ElsaLog_", "TextureRender", "crop w: " + width + " crop h: " + height);
        DebugLogger2.logDebug("ElsaLog_", "TextureRender", "rotation: " + this.rotation);
        // Adding 360 first maps -90 to 270. Values below -360 stay negative and never trigger the
        // swap.
        int normalizedRotation = (this.rotation + 360) % 360;
        if (normalizedRotation == 90 || normalizedRotation == 270) {
            int swap = height;
            height = width;
            width = swap;
        }
        // Scale to fill the view, then apply rotation and the extra scale
        float viewW = (float) this.viewWidth;
        float cropW = (float) width;
        float viewH = (float) this.viewHeight;
        float cropH = (float) height;
        // The larger ratio makes the image cover the view and overflow one axis. Example: a
        // 1280x720 crop rotated 90 becomes 720x1280; in a 1080x1080 view max is 1.5, the scaled
        // size is 1080x1920, ratioWidth is 1 and ratioHeight is about 1.78, so the top and bottom
        // fall outside.
        float max = Math.max(viewW / cropW, viewH / cropH);
        int scaledWidth = Math.round(cropW * max);
        int scaledHeight = Math.round(cropH * max);
        float ratioWidth = ((float) scaledWidth) / ((float) this.viewWidth);
        float ratioHeight = ((float) scaledHeight) / ((float) this.viewHeight);
        DebugLogger2.logDebug("ElsaLog_", "TextureRender",
                "ratioWidth: " + ratioWidth + " ratioHeight: " + ratioHeight + " rotation " + this.rotation);
        // Each call post-multiplies, so a vertex gets the extra scale first, then the rotation
        // about z, then the fill ratios.
        Matrix.scaleM(this.mvpMatrix, 0, ratioWidth, ratioHeight, 1.0f);
        Matrix.rotateM(this.mvpMatrix, 0, (float) this.rotation, 0.0f, 0.0f, 1.0f);
        Matrix.scaleM(this.mvpMatrix, 0, this.scaleX, this.scaleY, this.scaleZ);
    }

    /**
     * The vertex shader multiplies av_Position by mvpMatrix and passes af_Position through
     * unchanged as the coordinate the fragment shader samples.
     */
    public final void initGl() {
        String vertexShader = "attribute vec4 av_Position; attribute vec2 af_Position; varying vec2 v_texPosition; uniform mat4 mvpMatrix; void main() {     v_texPosition = af_Position;     gl_Position = mvpMatrix * av_Position; }";
        String fragmentShader = "precision mediump float; varying vec2 v_texPosition; uniform sampler2D sTexture; void main() {   gl_FragColor = texture2D(sTexture, vec2(v_texPosition.x, v_texPosition.y)); } ";
        int programId = LoginHelper.createProgram(vertexShader, fragmentShader);
        this.program = programId;
        GLES20.glUseProgram(programId);
        int[] bufferIds = new int[5];
        GLES20.glGenBuffers(5, bufferIds, 0);
        // Five names are generated and the two at indices 1 and 2 are deleted at once; indices 0,
        // 3 and 4 back the vertex, texture-coordinate and flipped buffers.
        GLES20.glDeleteBuffers(2, bufferIds, 1);
        // glBufferData reads from a direct, native-order buffer, and position is reset to 0 after
        // put so the upload starts at the first float.
        FloatBuffer vertexData = ByteBuffer.allocateDirect(this.vertexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(this.vertexCoords);
        this.vertexBuffer = vertexData;
        ((Buffer) vertexData).position(0);
        int vertexId = bufferIds[0];
        this.vertexBufferId = vertexId;
        GLES20.glBindBuffer(34962, vertexId);
        // 34962 is GL_ARRAY_BUFFER, 35048 is GL_DYNAMIC_DRAW, and each size is the float count
        // times four bytes.
        GLES20.glBufferData(34962, this.vertexCoords.length * 4, this.vertexBuffer, 35048);
        FloatBuffer texCoordData = ByteBuffer.allocateDirect(this.texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(this.texCoords);
        this.texCoordBuffer = texCoordData;
        ((Buffer) texCoordData).position(0);
        int texCoordId = bufferIds[3];
        this.texCoordBufferId = texCoordId;
        GLES20.glBindBuffer(34962, texCoordId);
        GLES20.glBufferData(34962, this.texCoords.length * 4, this.texCoordBuffer, 35048);
        FloatBuffer flippedData = ByteBuffer.allocateDirect(this.flippedTexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().put(this.flippedTexCoords);
        this.flippedTexCoordBuffer = flippedData;
        ((Buffer) flippedData).position(0);
        int flippedId = bufferIds[4];
        this.flippedTexCoordBufferId = flippedId;
        GLES20.glBindBuffer(34962, flippedId);
        GLES20.glBufferData(34962, this.flippedTexCoords.length * 4, this.flippedTexCoordBuffer, 35048);
        GLES20.glBindBuffer(34962, 0);
        this.mvpMatrixLocation = GLES20.glGetUniformLocation(this.program, "mvpMatrix");
        Matrix.setIdentityM(this.mvpMatrix, 0);
        LogUtil2.checkGlError("b" + " create ");
    }

    /**
     * Deletes only ids that are non-zero and zeroes each one, so a second call does nothing.
     * framebufferId is never created in this class and is deleted only if another caller set it.
     */
    public final void release() {
        int programId = this.program;
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            this.program = 0;
        }
        int vertexId = this.vertexBufferId;
        if (vertexId != 0) {
            GLES20.glDeleteBuffers(1, new int[]{vertexId}, 0);
            this.vertexBufferId = 0;
        }
        int texCoordId = this.texCoordBufferId;
        if (texCoordId != 0) {
            GLES20.glDeleteBuffers(1, new int[]{texCoordId}, 0);
            this.texCoordBufferId = 0;
        }
        int flippedId = this.flippedTexCoordBufferId;
        if (flippedId != 0) {
            GLES20.glDeleteBuffers(1, new int[]{flippedId}, 0);
            this.flippedTexCoordBufferId = 0;
        }
        int framebuffer = this.framebufferId;
        if (framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            this.framebufferId = 0;
        }
    }

    /**
     * Resets both flips before every draw, so through this path onDraw always uses the unflipped
     * coordinates.
     */
    public final void draw() {
        this.flipY = false;
        this.flipX = false;
        // 16640 is the color and depth buffer bits together. The subclass's onDraw may clear
        // again, as PreviewRender does to opaque black.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 0.0f);
        GLES20.glClear(16640);
        GLES20.glUseProgram(this.program);
        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
        onDraw();
    }

    /**
     * Builds the crop from the current texture size, so setInputTexture must come first. A zero
     * size yields an empty rect, which updateMatrix ignores.
     */
    public final void setCropMode(CropMode cropMode) {
        switch (cropMode.ordinal()) {
            // A centered square whose side is min(width, height); for example, 1280x720 gives left
            // 280, right 1000, top 0 and bottom 720.
            case 0:
                int min = Math.min(this.textureHeight, this.textureWidth);
                int left = Math.round(((float) (this.textureWidth - min)) / 2.0f);
                int right = min + left;
                int top = Math.round(((float) (this.textureHeight - min)) / 2.0f);
                int bottom = min + top;
                this.rect = new Rect(left, top, right, bottom);
                DebugLogger2.logDebug("ElsaLog_", "TextureRender",
                        "setCropMode left: " + left + " right: " + right + " top: " + top + " bottom: " + bottom);
                return;
            case 1:
            case 2:
                // 1.7777778 is 16/9, giving a full-width band of height width*9/16, centered
                // vertically; for 1280x720 that is the whole frame.
                int wideHeight = Math.round(((float) this.textureWidth) / 1.7777778f);
                int wideWidth = this.textureWidth;
                int wideTop = Math.round(((float) (this.textureHeight - wideHeight)) / 2.0f);
                this.rect = new Rect(0, wideTop, wideWidth, wideHeight + wideTop);
                return;
            case 3:
            case 4:
                // 1.3333334 is 4/3. For 1280x720 the band is 960 tall and its top becomes -120, so
                // updateMatrix rejects it and shows the full texture.
                int standardHeight = Math.round(((float) this.textureWidth) / 1.3333334f);
                int standardWidth = this.textureWidth;
                int standardTop = Math.round(((float) (this.textureHeight - standardHeight)) / 2.0f);
                this.rect = new Rect(0, standardTop, standardWidth, standardHeight + standardTop);
                return;
            // Any other ordinal leaves rect unchanged.
            default:
                return;
        }
    }

    /**
     * Stored in degrees and applied only on the next updateMatrix.
     */
    public final void setRotation(int rotation) {
        this.rotation = rotation;
        DebugLogger2.logDebug("ElsaLog_", "b", "setRotation rotation " + rotation);
    }

    /**
     * Stores the view size, then lets the subclass react; PreviewRender also sets the viewport and
     * looks up shader locations, so initGl must have run.
     */
    public final void setSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        onSizeChanged(width, height);
    }

    /**
     * Keeps a reference to the caller's Rect rather than a copy; a null here makes updateMatrix
     * throw.
     */
    public final void setCropRect(Rect rect) {
        this.rect = rect;
    }
}
