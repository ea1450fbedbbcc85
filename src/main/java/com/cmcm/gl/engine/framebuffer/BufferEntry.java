/*
 * Pairs a framebuffer of a given size with when it was last used. acquire fetches a buffer from
 * FrameBufferCache and registers the entry there. setSize must come before acquire, since the size
 * picks the buffer. Detaching or releasing removes the entry from the cache's list and notifies
 * the listener.
 */
package com.cmcm.gl.engine.framebuffer;

import com.cmcm.gl.engine.c3dengine.EngineCore;

public class BufferEntry {
    private FrameBuffer frameBuffer;
    private int width;
    private int height;
    private int byteSize;
    public long lastUsedTime;
    public int lastUsedFrame;
    private BufferReleaseListener listener;

    public void acquire(){
        // Only an entry without a buffer fetches one. It may take another entry's buffer of the
        // same size, which detaches that buffer from the other entry.
        if(frameBuffer == null){
            frameBuffer = FrameBufferCache.obtainFrameBuffer(width, height);
            FrameBufferCache.addBuffer(this);
        }
        frameBuffer.reactivate();
        // Trimming runs after every acquire, so going over the byte budget can release entries not
        // used in the current frame.
        FrameBufferCache.trimToMemoryLimit();
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public FrameBuffer detachFrameBuffer(){
        FrameBuffer result = frameBuffer;
        frameBuffer = null;
        FrameBufferCache.removeBuffer(this);
        if(listener != null) listener.onBufferReleased();
        return result;
    }

    /**
     * Stamps the current frame and time, which idle release, trimming and buffer reuse all read.
     */
    public void touch() {
        lastUsedFrame = EngineCore.currentFrame();
        lastUsedTime = EngineCore.currentTime();
    }

    public FrameBuffer getFrameBuffer(){
        return frameBuffer;
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
        // Four bytes per pixel. Example: 100x50 gives 20000.
        byteSize = w * h * 4;
    }

    public void setListener(BufferReleaseListener listener){
        this.listener = listener;
    }

    public void release() {
        // Detaching first updates the cache's list and fires the listener. Destroying then deletes
        // the GL buffer and subtracts its bytes.
        if (frameBuffer != null) {
            FrameBufferCache.destroyFrameBuffer(detachFrameBuffer());
        }
    }
}
