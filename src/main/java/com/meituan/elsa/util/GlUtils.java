/*
 * OpenGL ES 2.0 helpers. createProgram compiles a fixed vertex shader and a caller's fragment
 * shader through compileShader, links them, and returns the program handle, or 0 on any failure.
 * createFloatBuffer wraps vertex data for GL calls. Every GL call needs a current GL context on
 * the calling thread.
 */
package com.meituan.elsa.util;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class GlUtils {
    public static final float[] identityMatrix = new float[16];

    static {
        Matrix.setIdentityM(identityMatrix, 0);
    }

    public static void checkGlError() {
        int error = GLES20.glGetError();
        if (error != 0) {
            Integer.toHexString(error);
        }

    }

    public static int createProgram(String fragmentSource) {
        int program = 0;
        // The fixed vertex shader transforms aPosition by uMVPMatrix and aTextureCoord by
        // uTexMatrix and passes vTextureCoord on, so the fragment source must declare varying vec2
        // vTextureCoord to read it.
        int vertexShader = compileShader(35633, "uniform mat4 uMVPMatrix;\nuniform mat4 uTexMatrix;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n    gl_Position = uMVPMatrix * aPosition;\n    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n}\n");
        if (vertexShader == 0) {
            return 0;
        } else {
            int fragmentShader = compileShader(35632, fragmentSource);
            if (fragmentShader == 0) {
                // Frees the already compiled vertex shader so a failed fragment compile does not
                // leak it.
                GLES20.glDeleteShader(vertexShader);
                return 0;
            } else {
                int createdProgram = GLES20.glCreateProgram();
                checkGlError();
                GLES20.glAttachShader(createdProgram, vertexShader);
                checkGlError();
                GLES20.glAttachShader(createdProgram, fragmentShader);
                checkGlError();
                GLES20.glLinkProgram(createdProgram);
                int[] linkStatus = new int[1];
                GLES20.glGetProgramiv(createdProgram, 35714, linkStatus, 0);
                // On a failed link the program is deleted and program stays 0, the value callers
                // get for any failure.
                if (linkStatus[0] != 1) {
                    GLES20.glGetProgramInfoLog(createdProgram);
                    GLES20.glDeleteProgram(createdProgram);
                } else {
                    program = createdProgram;
                }

                // Shaders may be deleted once linked; GL frees them only after they are detached
                // or the program is deleted.
                GLES20.glDeleteShader(vertexShader);
                GLES20.glDeleteShader(fragmentShader);
                return program;
            }
        }
    }

    public static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        checkGlError();
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, 35713, compileStatus, 0);
        // A failed compile deletes the shader and returns 0, which createProgram treats as
        // failure.
        if (compileStatus[0] == 0) {
            GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            shader = 0;
        }

        return shader;
    }

    public static void checkLocation(int location, String name) {
        // GL returns -1 for a name it cannot find, so any negative location throws.
        if (location < 0) {
            throw new RuntimeException("Unable to locate '" + name + "' in program");
        }
    }

    public static FloatBuffer createFloatBuffer(float[] values) {
        // Four bytes per float, so 16 values take 64 bytes. GL reads a direct buffer in native
        // byte order, and resetting the position to 0 makes it read from the first value.
        ByteBuffer byteBuffer = ByteBuffer.allocateDirect(values.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());
        FloatBuffer floatBuffer = byteBuffer.asFloatBuffer();
        floatBuffer.put(values);
        floatBuffer.position(0);
        return floatBuffer;
    }
}
