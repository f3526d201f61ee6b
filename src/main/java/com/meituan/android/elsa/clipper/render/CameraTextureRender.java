/*
 * Draws a 2D texture on a full-view quad with GLES 2.0, rotating it and scaling one axis with an
 * orthographic projection so its shape is kept. init compiles the program and uploads the quad
 * buffers on a current GL context. setViewSize then looks up the shader locations, and
 * setTextureSize and setTextureId supply the source before each draw. draw only logs when any
 * texture or view size is not positive.
 */
package com.meituan.android.elsa.clipper.render;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.dianping.base.push.pushservice.LoginHelper;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class CameraTextureRender {
    public final int vertexCount = 4;

    public int programId;

    public FloatBuffer vertexBuffer;
    public int vertexBufferId;

    public FloatBuffer texCoordBuffer;
    public int texCoordBufferId;

    public FloatBuffer flippedTexCoordBuffer;
    public int flippedTexCoordBufferId;

    /**
     * Both are reset by every draw: mirrored takes draw's argument and flipped becomes false.
     */
    public boolean flipped = false;
    public boolean mirrored = false;

    public int frameCounter = 0;

    public int positionLocation;
    public int texCoordLocation;
    public int textureLocation;

    /**
     * Texture size comes from setTextureSize and view size from setViewSize. All four must be
     * positive, or draw only logs.
     */
    public int textureWidth;
    public int textureHeight;
    public int viewWidth;
    public int viewHeight;

    public int textureId;
    public float[] textureMatrix = new float[16];

    public final float[] projectionMatrix = new float[16];
    public final float[] rotationMatrix = new float[16];

    public final float[] mvpMatrix = new float[16];
    public int mvpMatrixLocation;

    /**
     * Strip order is bottom-left, bottom-right, top-left, top-right, covering clip space from -1
     * to 1.
     */
    public float[] vertexCoords = new float[]{
            // X, Y,
            -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f,};

    /**
     * Same corner order. V is 1 at the bottom corners and 0 at the top ones.
     */
    public float[] texCoords = new float[]{
            // U, V
            0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f,};

    /**
     * V runs the other way from texCoords, which reverses the image along V before rotation.
     * Mirrored draws use these coordinates.
     */
    public float[] flippedTexCoords = new float[]{
            // U, V
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f,};
    public int rotation = 0;

    public CameraTextureRender() {
    }

    /**
     * Needs a current GL context. Each coordinate array is copied into a direct buffer of length ×
     * 4 bytes (8 floats give 32) and uploaded to its own buffer object. The array-buffer binding
     * is reset to 0 at the end.
     */
    public final void init() {
        String vertexShader = "attribute vec4 av_Position; attribute vec2 af_Position; varying vec2 v_texPosition; uniform mat4 mvpMatrix; void main() {     v_texPosition = af_Position;     gl_Position = mvpMatrix * av_Position; }";
        String fragmentShader = "precision mediump float; varying vec2 v_texPosition; uniform sampler2D sTexture; void main() {   gl_FragColor = texture2D(sTexture, vec2(v_texPosition.x, v_texPosition.y)); } ";

        programId = LoginHelper.createProgram(vertexShader, fragmentShader);
        GLES20.glUseProgram(this.programId);

        int[] bufferIds = new int[5];
        GLES20.glGenBuffers(5, bufferIds, 0);

        vertexBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(vertexCoords);
        // Rewinds after put so glBufferData reads from the first float.
        vertexBuffer.position(0);
        vertexBufferId = bufferIds[0];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexBufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexCoords.length * 4, vertexBuffer,
                GLES20.GL_DYNAMIC_DRAW);

        texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(texCoords);
        texCoordBuffer.position(0);
        texCoordBufferId = bufferIds[3];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, texCoordBufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texCoords.length * 4, texCoordBuffer,
                GLES20.GL_DYNAMIC_DRAW);

        flippedTexCoordBuffer = ByteBuffer.allocateDirect(flippedTexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer().put(flippedTexCoords);
        flippedTexCoordBuffer.position(0);
        flippedTexCoordBufferId = bufferIds[4];
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, flippedTexCoordBufferId);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, flippedTexCoords.length * 4,
                flippedTexCoordBuffer, GLES20.GL_DYNAMIC_DRAW);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // Only this location is fetched here. Attribute and sampler locations are fetched in
        // setViewSize.
        this.mvpMatrixLocation = GLES20.glGetUniformLocation(programId, "mvpMatrix");
        Matrix.setIdentityM(this.textureMatrix, 0);

        cn.com.chinatelecom.account.a.DebugLog.log("CameraTextureRender create ");
    }

    public final void draw(boolean mirror) {
        this.mirrored = mirror;
        this.flipped = false;
        GLES20.glClearColor(1.0F, 1.0F, 1.0F, 0.0F);
        GLES20.glClear(16384 | 256);
        GLES20.glUseProgram(this.programId);
        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
        boolean valid = textureHeight > 0 && this.textureWidth > 0 && this.viewWidth > 0
                && this.viewHeight > 0;
        if (valid) {
            // Compute the model-view-projection matrix
            Matrix.setIdentityM(projectionMatrix, 0);
            Matrix.setIdentityM(rotationMatrix, 0);
            Matrix.setIdentityM(mvpMatrix, 0);
            // Rotate the model by the camera rotation
            Matrix.rotateM(rotationMatrix, 0, rotation, 0.0f, 0.0f, 1.0f);

            // Adjust the projection matrix for non-square aspect ratios
            float aspectRatio = (float) viewWidth / viewHeight;
            // textureHeight / textureWidth matches the on-screen shape of a texture turned by 90
            // or 270 degrees, which CustomCameraView sets. Both branches give a scale of at most
            // 1, enlarging one axis so that shape is kept while the quad covers the view.
            float textureAspectRatio = (float) textureHeight / textureWidth;
            if (textureAspectRatio > aspectRatio) {
                // Scale down the width to fit the view while preserving the aspect ratio
                float scale = aspectRatio / textureAspectRatio;
                // Example: a 1080×1920 view gives 0.5625 and a 640×480 texture gives 0.75. Scale
                // is then 0.75 and x spans ±0.75, widening the quad by 1/0.75 ≈ 1.33 to 1440
                // pixels against 1920, a 0.75 shape.
                Matrix.orthoM(projectionMatrix, 0, -scale, scale, -1.0f, 1.0f, 1.0f, -1.0f);
            } else {
                // Scale down the height to fit the view while preserving the aspect ratio
                float scale = 1.0f / aspectRatio * textureAspectRatio;
                // Example: a 1080×1080 view gives 1 and a 1280×720 texture gives 0.5625. Scale is
                // then 0.5625 and the quad's height grows by 1/0.5625 ≈ 1.78 to 1920 pixels
                // against 1080, a 0.5625 shape.
                Matrix.orthoM(projectionMatrix, 0, -1.0f, 1.0f, -scale, scale, 1.0f, -1.0f);
            }

            // The vertices are rotated first, then scaled by the projection.
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, rotationMatrix, 0);
            GLES20.glEnableVertexAttribArray(this.positionLocation);
            GLES20.glEnableVertexAttribArray(this.texCoordLocation);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBufferId);
            GLES20.glVertexAttribPointer(this.positionLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
            if (this.flipped || this.mirrored) {
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.flippedTexCoordBufferId);
            } else {
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.texCoordBufferId);
            }

            GLES20.glVertexAttribPointer(this.texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, 0);
            GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, mvpMatrix, 0);
            // The attribute pointers keep the buffer that was bound when they were set, so
            // unbinding here does not affect the draw.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
            // The sampler reads unit 0, where textureId was just bound.
            GLES20.glUniform1i(this.textureLocation, 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, this.vertexCount);
            GLES20.glDisableVertexAttribArray(this.positionLocation);
            GLES20.glDisableVertexAttribArray(this.texCoordLocation);
            cn.com.chinatelecom.account.a.DebugLog.log("CameraTextureRenderonDraw");
        } else {
            DebugLogger2.logInfo("ElsaClipper_", TAG, "texture size error !!!" + this.textureHeight + "  " + this.textureWidth + "  " + this.viewWidth + "  " + this.viewHeight);
        }
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
        DebugLogger2.logDebug("ElsaClipper_", TAG, "setRotation rotation " + rotation);
    }

    public final void setTextureSize(int width, int height) {
        this.textureWidth = width;
        this.textureHeight = height;
    }

    /**
     * Must run after init, since the locations are looked up in programId. CameraRenderer calls it
     * on every surface size change.
     */
    public final void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        this.positionLocation = GLES20.glGetAttribLocation(this.programId, "av_Position");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, "af_Position");
        this.textureLocation = GLES20.glGetUniformLocation(this.programId, "sTexture");
        cn.com.chinatelecom.account.a.DebugLog.log("CameraTextureRenderonChange");
    }

    /**
     * Bound as GL_TEXTURE_2D and read through sampler2D, so this must be an ordinary 2D texture.
     */
    public final void setTextureId(int textureId) {
        this.textureId = textureId;
    }

    private static final String TAG = "CameraTextureRender";
}
