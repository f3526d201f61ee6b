/*
 * Draws the texture held in inputTexture into the view, using the program, buffers and matrix that
 * TextureRender sets up. setInputTexture takes the texture size from the triple. onSizeChanged
 * records the view size and looks up the shader's attribute and uniform locations. onDraw rebuilds
 * the matrix and issues one triangle-strip draw, so it needs initGl, setSize and setInputTexture
 * to have run first.
 */
package com.meituan.elsa.effect.preview;

import android.opengl.GLES20;

import com.meituan.android.pay.base.utils.debug.DebugLogger2;
import com.meituan.elsa.bean.egl.EglTriple;
import cn.com.chinatelecom.account.log.LogUtil2;

public final class PreviewRender extends TextureRender {

    public int textureLocation;

    /**
     * The triple's first and second values become the texture width and height, and third is the
     * texture name that onDraw binds.
     */
    public final void setInputTexture(EglTriple eglTriple) {
        this.inputTexture = eglTriple;
        this.textureWidth = eglTriple.first;
        this.textureHeight = eglTriple.second;
        DebugLogger2.logDebug("ElsaLog_", "a", "setInputTextureId mTextureWidth= " + this.textureWidth + " mTextureHeight= " + this.textureHeight);
    }

    @Override
    public final void onSizeChanged(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        // These locations come from the program made by initGl, so initGl must run before setSize;
        // onDraw reads these same fields.
        this.positionLocation = GLES20.glGetAttribLocation(this.program, "av_Position");
        this.texPositionLocation = GLES20.glGetAttribLocation(this.program, "af_Position");
        this.textureLocation = GLES20.glGetUniformLocation(this.program, "sTexture");
        LogUtil2.checkGlError("a" + "onChange");
    }

    @Override
    public final void onDraw() {
        DebugLogger2.logDebug("ElsaLog_", "a", "mViewWidth: " + this.viewWidth + " mViewHeight: " + this.viewHeight
                + " image with " + this.textureWidth + " height " + this.textureHeight);
        DebugLogger2.logDebug("ElsaLog_", "a", "enter mProgram=" + this.program);
        // Skips the frame when any size is zero or negative, which also keeps updateMatrix from
        // dividing by zero.
        if (this.textureHeight <= 0 || this.textureWidth <= 0 || this.viewWidth <= 0 || this.viewHeight <= 0) {
            DebugLogger2.logInfo("ElsaLog_", "a", "texture size error !!!" + this.textureHeight + "  " + this.textureWidth
                    + "  " + this.viewWidth + "  " + this.viewHeight);
            return;
        }
        // Runs before the buffers are bound because a valid crop re-uploads texCoordBuffer.
        updateMatrix();
        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(16640);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        GLES20.glEnableVertexAttribArray(this.texPositionLocation);
        GLES20.glBindBuffer(34962, this.vertexBufferId);
        GLES20.glVertexAttribPointer(this.positionLocation, 2, 5126, false, 0, 0);
        // Either flip selects the fixed flipped coordinates, which updateMatrix never rewrites, so
        // they carry no crop.
        if (this.flipX || this.flipY) {
            GLES20.glBindBuffer(34962, this.flippedTexCoordBufferId);
        } else {
            GLES20.glBindBuffer(34962, this.texCoordBufferId);
        }
        GLES20.glVertexAttribPointer(this.texPositionLocation, 2, 5126, false, 0, 0);
        GLES20.glUniformMatrix4fv(this.mvpMatrixLocation, 1, false, this.mvpMatrix, 0);
        // Unbinding keeps both attribute pointers, since each records the buffer that was bound
        // when it was set.
        GLES20.glBindBuffer(34962, 0);
        // 33984 is GL_TEXTURE0, matching the sampler value 0 set below; 3553 is GL_TEXTURE_2D.
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.inputTexture.third);
        GLES20.glUniform1i(this.textureLocation, 0);
        // Mode 5 is GL_TRIANGLE_STRIP, and four vertices cover the whole quad.
        GLES20.glDrawArrays(5, 0, this.vertexCount);
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glDisableVertexAttribArray(this.texPositionLocation);
        LogUtil2.checkGlError("a" + "onDraw");
    }
}
