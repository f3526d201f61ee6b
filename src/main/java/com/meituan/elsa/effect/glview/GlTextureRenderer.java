/*
 * Copies one input texture into an owned RGBA texture by drawing a full-screen quad through a
 * pass-through shader, then reads the result into a caller's ByteBuffer. The instance initializer
 * compiles the program and uploads quad positions and texture coordinates into one vertex buffer;
 * setInput records the input texture and its size; renderToBuffer lazily creates the output
 * texture and framebuffer, draws and reads pixels; release deletes what was created. Every method
 * issues GLES20 calls, so construction and all calls need a current GL context on the calling
 * thread.
 */
package com.meituan.elsa.effect.glview;

import android.opengl.GLES20;

import com.dianping.base.push.pushservice.LoginHelper;
import com.meituan.android.pay.base.utils.debug.DebugLogger2;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * 一个简单的opengl 渲染器，用来将输入的一个texture，通过一次绘制，输出成一个新的texture，然后回读成buffer
 */
public final class GlTextureRenderer {

    /**
     * Four clip-space corners as x,y pairs in triangle-strip order: 8 floats, or 32 bytes, which
     * is also the byte offset of the texture coordinates in the vertex buffer.
     */
    public final float[] vertexCoords = {-1, 1, -1, -1, // 左上角 -> 左下角
            1, 1, // 右上角
            1, -1}; // 右下角

    /**
     * GL object names use zero to mean not yet created or already deleted, and every lazy-create
     * and delete check relies on that.
     */
    public int framebuffer;

    public int inputTexture;
    public int outputTexture;
    public int positionLocation;
    public int program;
    public int textureLocation;
    public int texCoordLocation;
    public int vertexBuffer;

    public int width;

    public int height;

    {
        FloatBuffer vertexBuffer = LoginHelper.toFloatBuffer(vertexCoords);
        // Entry i pairs with vertex i, e.g. the corner at (-1,1) samples texture coordinate (0,1).
        final float [] texCoords = {
                0,  1, // 左下角
                0, 0, // 左上角
                1,  1, // 右下角
                1, 0, // 右上角

        };
        FloatBuffer texCoordBuffer = LoginHelper.toFloatBuffer(texCoords);
        // On a fresh instance every name is still zero, so this deletes nothing and the checks
        // below always create the program and buffer.
        this.release();
        if (program == 0) {
            // 创建程序
            final String vertexShader = "" +
                    "attribute vec4 aVertexPosition;\n" +
                    "    attribute vec2 aTexturePosition;\n" +
                    "    varying vec2 vPosition;\n" +
                    "    void main() {\n" +
                    "        vPosition = aTexturePosition;\n" +
                    "        gl_Position = aVertexPosition;\n" +
                    "    }";
            final String fragmentShader = "" +
                    "precision mediump float;\n" +
                    "varying vec2 vPosition;\n" +
                    "uniform sampler2D uvTexture;\n" +
                    "void main() {\n" +
                    "vec2 uv = vPosition;\n" +
                    "    gl_FragColor=texture2D(uvTexture, uv);\n" +
                    "}";
            program = LoginHelper.createProgram(vertexShader, fragmentShader);
            positionLocation = GLES20.glGetAttribLocation(program, "aVertexPosition");
            texCoordLocation = GLES20.glGetAttribLocation(program, "aTexturePosition");
            textureLocation = GLES20.glGetUniformLocation(program, "uvTexture");
        }

        if (this.vertexBuffer == 0) {
            final int[] vbo = new int[1];
            GLES20.glGenBuffers(1, vbo, 0);
            final int buffer = vbo[0];
            if (buffer == 0) {
                DebugLogger2.logWarn("ElsaLog_", "EdfuGLESUtil", "setupCoordinates: vbo create failed.");
            }
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
            // Allocates 64 bytes, (8 + 8) floats times 4, then fills positions at offset 0 and
            // texture coordinates at offset 32, so one buffer serves both attributes.
            GLES20.glBufferData(
                    GLES20.GL_ARRAY_BUFFER,
                    (vertexCoords.length + texCoords.length) * 4,
                    null,
                    GLES20.GL_STATIC_DRAW);

            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, vertexCoords.length * 4, vertexBuffer);
            GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, vertexCoords.length * 4,
                    texCoords.length * 4, texCoordBuffer);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            this.vertexBuffer = buffer;
        }
    }

    /**
     * 绘制纹理数据并读取像素齐次数据到buffer中
     */
    public final void renderToBuffer(final int width, final int height, final ByteBuffer buffer) {
        // bind framebuffer

        final int outputWidth = this.width;
        // The output texture and viewport are sized from setInput, while the method arguments only
        // set the readback rectangle.
        final int outputHeight = this.height;
        final int texture;
        {
            if (this.outputTexture == 0) {
                final int[] outputTexture = new int[1];
                GLES20.glGenTextures(1, outputTexture, 0);
                this.outputTexture = outputTexture[0];
            }
            texture = this.outputTexture;
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_REPEAT);

            GLES20.glTexParameteri(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_REPEAT);

            GLES20.glTexParameteri(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER,
                    GLES20.GL_LINEAR);

            GLES20.glTexParameteri(
                    GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER,
                    GLES20.GL_LINEAR);

            // Storage is reallocated on every call at the current size, so a new size from
            // setInput takes effect while the texture name, and with it the framebuffer
            // attachment, stays the same.
            GLES20.glTexImage2D(
                    GLES20.GL_TEXTURE_2D,
                    0,
                    GLES20.GL_RGBA,
                    outputWidth,
                    outputHeight,
                    0,
                    GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE,
                    null);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }

        {
            // The framebuffer is created and attached to the output texture only once; this relies
            // on the output texture name staying the same until release zeroes both.
            if (this.framebuffer == 0) {
                final int[] framebuffer = new int[1];
                GLES20.glGenFramebuffers(1, framebuffer, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);

                // 读取方法应该挂载在framebuffer上
                GLES20.glFramebufferTexture2D(
                        GLES20.GL_FRAMEBUFFER,
                        GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D,
                        this.outputTexture,
                        0);
                this.framebuffer = framebuffer[0];
            }
            // 每次绘制都需要绑定framebuffer，结束时会解绑
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebuffer);
        }

        {
            GLES20.glViewport(0, 0, this.width, this.height);
            // 准备绑定数据
            // bind  textures
            GLES20.glUseProgram(this.program);
            // The input texture goes to unit 0, matching the sampler value 0 set below; the output
            // texture was already unbound from that unit above.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.inputTexture);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.vertexBuffer);
            // bind vbo
            GLES20.glEnableVertexAttribArray(positionLocation);
            // A stride of 8 bytes is two floats per vertex; positions start at byte 0 and texture
            // coordinates at byte 32.
            GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 8, 0);
            // bind texture coordinates
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, vertexCoords.length * 4);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
            GLES20.glUniform1i(this.textureLocation, 0);
            // call draw
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            // Reads while the framebuffer is still bound, so pixels come from the output texture;
            // RGBA bytes need width*height*4 bytes of room, e.g. 720x1280 needs 3,686,400.
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            //完成绘制，清理下GL的环境
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20.glDisableVertexAttribArray(texCoordLocation);
            GLES20.glDisableVertexAttribArray(positionLocation);
            GLES20.glUseProgram(0);
            // Restores the default framebuffer only after the read, since unbinding first would
            // read from the default framebuffer instead.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /**
     * 释放资源
     */
    public final void release() {
        // Deletes only objects this class created; the input texture belongs to the caller.
        // Zeroing each name makes a second call delete nothing. The program and vertex buffer are
        // created only in the initializer, so after release renderToBuffer recreates just the
        // texture and framebuffer.
        if (this.program != 0) {
            GLES20.glDeleteProgram(this.program);
            this.program = 0;
        }

        if (this.vertexBuffer != 0) {
            GLES20.glDeleteBuffers(1, new int[]{this.vertexBuffer}, 0);
            this.vertexBuffer = 0;
        }

        if (this.outputTexture != 0) {
            GLES20.glDeleteTextures(1, new int[]{this.outputTexture}, 0);
            this.outputTexture = 0;
        }

        if (this.framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{this.framebuffer}, 0);
            this.framebuffer = 0;
        }
    }

    /**
     * 设置数据
     */
    public final void setInput(int texture, int textureWdith, int textureHeight) {
        // Only stores values; nothing is drawn until renderToBuffer, which sizes the viewport and
        // output texture from this width and height.
        this.inputTexture = texture;
        this.width = textureWdith;
        this.height = textureHeight;
    }

    /**
     * 销毁
     */
    public final void destroy() {
        this.release();
    }

}
