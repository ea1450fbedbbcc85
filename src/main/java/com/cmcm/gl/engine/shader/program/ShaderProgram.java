/*
 * Builds a GL program lazily. The first bind compiles both sources, links them, looks up the
 * handles and makes the program current, and so does the first bind after an EGL context recycle
 * has zeroed the program id. Subclasses extend locate to fetch their own uniform and attribute
 * handles, which hold until the next recycle.
 */
package com.cmcm.gl.engine.shader.program;

import android.opengl.GLES20;

import com.cmcm.gl.engine.egl.ContextRecycleListener;
import com.cmcm.gl.engine.egl.ContextRecycleRegistry;
import com.cmcm.gl.log.Logger;

/**
 * A GL program built from its two sources the first time it is bound (again after a context
 * loss), with the handles every program of the engine has: the MVP matrix and the position.
 */
public class ShaderProgram implements ContextRecycleListener {
    private final String vertexSource;
    private final String fragmentSource;
    /**
     * 0 means there is no program in the current context, and bind rebuilds whenever it sees 0.
     */
    private int programId;

    public int muMVPMatrixHandle;
    public int maPositionHandle;

    public ShaderProgram(String vertexSource, String fragmentSource) {
        this.vertexSource = vertexSource;
        this.fragmentSource = fragmentSource;
        ContextRecycleRegistry.register(this);
    }

    public void bind() {
        if (programId == 0) {
            programId = GLES20.glCreateProgram();
            GLES20.glAttachShader(programId, compile(GLES20.GL_VERTEX_SHADER, vertexSource));
            GLES20.glAttachShader(programId, compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
            GLES20.glLinkProgram(programId);
            int[] status = new int[1];
            GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, status, 0);
            // A failed compile or link is only logged and the id is kept, so later binds do not
            // try again.
            if (status[0] == 0) {
                Logger.log("ShaderProgram", "link failed: " + GLES20.glGetProgramInfoLog(programId));
            }
            locate(programId);
        }
        GLES20.glUseProgram(programId);
    }

    protected void locate(int program) {
        muMVPMatrixHandle = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        maPositionHandle = GLES20.glGetAttribLocation(program, "aPosition");
    }

    @Override
    public void onEGLContextRecycle() {
        // The old GL name died with the context. It is forgotten here rather than deleted, so the
        // next bind builds a fresh program.
        programId = 0;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Logger.log("ShaderProgram", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
