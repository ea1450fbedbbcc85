/*
 * Wraps a fixed-size offscreen target: a framebuffer object, an RGBA colour texture and one packed
 * depth-stencil renderbuffer serving both the depth and stencil attachments. reactivate creates
 * all three and does nothing while the framebuffer id is nonzero; invalidate forgets the ids
 * without GL calls, for a lost context, and delete frees them and then invalidates. A static count
 * tracks the instances holding GL objects, raised by reactivate and lowered by invalidate.
 */
package com.cmcm.gl.engine.framebuffer;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * An offscreen render target: a framebuffer object with a colour texture and a depth/stencil
 * renderbuffer. The GL objects are made by {@link #reactivate()} whenever they are missing.
 */
public class FrameBuffer {
    /**
     * Number of instances whose ids are currently nonzero.
     */
    private static int liveCount;

    private final int width;
    private final int height;
    private int id;
    private int textureId;
    private int renderBufferId;

    public FrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static int getLiveCount() {
        return liveCount;
    }

    public void reactivate() {
        // A nonzero framebuffer id marks all three objects as existing.
        if (id != 0) {
            return;
        }
        // One array serves all three generate calls; each id is copied out before the next call
        // overwrites it.
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        textureId = ids[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Null data allocates the storage without filling it; its contents come from rendering
        // into the framebuffer.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        // With a linear, non-mipmap minifying filter the texture is complete without mipmap
        // levels.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // OpenGL ES 2.0 needs clamp-to-edge wrapping for textures whose sides are not powers of
        // two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        GLES20.glGenRenderbuffers(1, ids, 0);
        renderBufferId = ids[0];
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderBufferId);
        // The OES packed format holds 24 depth bits and 8 stencil bits, so one renderbuffer can
        // back both attachments below.
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES11Ext.GL_DEPTH24_STENCIL8_OES, width, height);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, 0);

        GLES20.glGenFramebuffers(1, ids, 0);
        id = ids[0];
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, id);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT,
                GLES20.GL_RENDERBUFFER, renderBufferId);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_STENCIL_ATTACHMENT,
                GLES20.GL_RENDERBUFFER, renderBufferId);
        // Unbinding leaves later draws going to the default framebuffer.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // Reached only when the objects were just made, thanks to the early return.
        liveCount++;
    }

    /** Forgets the GL objects after a context loss; they are gone with the context. */
    public void invalidate() {
        // Lowers the count only for live ids, so a second invalidate, or one on a never-activated
        // buffer, leaves it unchanged.
        if (id != 0) {
            liveCount--;
        }
        id = 0;
        textureId = 0;
        renderBufferId = 0;
    }

    public void delete() {
        // A never-activated buffer makes no GL delete calls.
        if (id != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{id}, 0);
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            GLES20.glDeleteRenderbuffers(1, new int[]{renderBufferId}, 0);
        }
        invalidate();
    }

    public int getByteSize() {
        // The colour texture at 4 bytes a pixel; 1080 by 1920 gives 8294400.
        return width * height * 4;
    }

    public int getId() {
        // 0 while no GL objects exist.
        return id;
    }

    public int getTextureId() {
        return textureId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String describe() {
        return "FrameBuffer id:" + id + " texture:" + textureId + " width:" + width + " height:" + height;
    }
}
