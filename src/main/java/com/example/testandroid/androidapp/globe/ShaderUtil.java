/*
 * Turns shader source text into a linked GLES 2.0 program. loadSource reads an asset as UTF-8, and
 * createProgram compiles both stages with compile and then links them. Failures are logged under
 * TAG and reported as null or 0 rather than thrown, so callers have to check the result. Every GL
 * call here needs a GL context that is current on the calling thread.
 */
package com.example.testandroid.androidapp.globe;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 着色器工具: 读取assets中的着色器源码, 编译并链接成程序
 */
public class ShaderUtil {

    private static final String TAG = "ShaderUtil";

    /**
     * The text of the named file in the app's assets, or null when it cannot be read.
     */
    public static String loadSource(String name, Resources resources) {
        // try-with-resources closes the asset stream whether reading succeeds or fails.
        try (InputStream in = resources.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            // Decoding once at the end keeps multi-byte UTF-8 characters intact when they are
            // split across chunks.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compiles both shaders and links them in the current GL context. Returns 0 on failure.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
            // The failed program is deleted before 0 is returned, so no program object is left
            // behind.
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Returns the shader handle, or 0 after logging and deleting a shader that failed to compile.
     */
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A status of 0 means the compile failed. The log is read first because it belongs to the
        // shader object that is deleted next.
        if (status[0] == 0) {
            Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
