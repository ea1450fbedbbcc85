/*
 * Shared pool of GL framebuffers kept under a byte budget, plus a stack of bound render targets.
 * BufferEntry objects register here when they acquire a buffer. obtainFrameBuffer hands over an
 * equal-sized buffer from an entry idle this frame, or creates a new one. trimToMemoryLimit and
 * releaseIdleBuffers delete the buffers of entries that have not been used for a while. totalBytes
 * rises on create and falls on destroy. startRendering pushes onto the bound stack and
 * endRendering pops it, so the calls must be paired, and init must run before anything else.
 */
package com.cmcm.gl.engine.framebuffer;

import android.opengl.GLES20;

import com.cmcm.gl.engine.c3dengine.EngineCore;
import com.cmcm.gl.log.Logger;
import com.cmcm.gl.engine.util.ByteScale;

import java.util.ArrayList;
import java.util.Collections;

public class FrameBufferCache {
	private static StateCache stateCache;
    /**
     * Sum of the byte sizes of the framebuffers created and not yet destroyed.
     */
    private static int totalBytes;
    /**
     * 8 MiB until setMaxSize replaces it with a limit based on the screen size.
     */
    private static int maxBytes = 8 * 1024 * 1024;
    /**
     * Frame of the last sort, so trimming sorts at most once per frame.
     */
    private static int lastSortFrame;
    
    /**
     * Entries currently holding a framebuffer.
     */
    private static ArrayList<BufferEntry> buffers;
    /**
     * Scratch list: release removes entries from buffers, so expired entries are collected first
     * and released afterwards.
     */
    private static ArrayList<BufferEntry> expiredBuffers;
    /**
     * Every framebuffer created and not yet destroyed; reset invalidates all of them.
     */
    private static ArrayList<FrameBuffer> frameBuffers;
    /**
     * Bound render targets, with the innermost one last.
     */
    private static ArrayList<FrameBufferRef> boundStack;
    /**
     * Recycled holders that obtainRef reuses instead of allocating.
     */
    private static ArrayList<FrameBufferRef> freeRefs;

    public static IdleFrameComparator idleFrameComparator = new IdleFrameComparator();

    //释放15秒没使用的Buffers
    public static void releaseIdleBuffers(){
        int N = buffers.size();
        int currentFrame = EngineCore.currentFrame();
        BufferEntry entry;
        for(int i = 0; i < N; i++){
            entry = buffers.get(i);
            // Both tests must pass: more than 15000 ms and more than one frame since last use.
            // Example: an entry stamped at frame 100 is kept at frame 101 even after 20 s.
            if(EngineCore.currentTime() - entry.lastUsedTime > 15000 &&
                    Math.abs(currentFrame - entry.lastUsedFrame) > 1){
                expiredBuffers.add(entry);
            }
        }
        N = expiredBuffers.size();
        for(int i = 0; i < N; i++){
            entry = expiredBuffers.get(i);
            entry.release();
        }
        expiredBuffers.clear();
    }

    /**
     * Builds a text report of memory use, counts, and each entry's size, id, idle frames and idle
     * seconds.
     */
    public static String describe(){
        String strOut = "\n--framebuffer--" +
                " \n";

        strOut += "  memory:" + scaleSize(totalBytes) + "   maximum:" + scaleSize(maxBytes)
                + "  fbt:" + buffers.size() + "  fbe:" + frameBuffers.size() + "  rfbe:" + FrameBuffer.getLiveCount()
                +" \n";

        for(int i = 0; i < buffers.size(); i++){
            BufferEntry bufferEntry = buffers.get(i);
            strOut += "     buffer width:" + bufferEntry.getWidth() + "  height:" +
                    bufferEntry.getHeight() + "  id:" +
                    bufferEntry.getFrameBuffer().getId() +
                    "  idleFrame:" + (EngineCore.currentFrame() - bufferEntry.lastUsedFrame)
                    + "  idleTime:" + (EngineCore.currentTime() - bufferEntry.lastUsedTime) / 1000 +
                    " \n";
        }

        strOut += stateCache.describe();

        return strOut;
    }

    public static void init(){
        stateCache = new StateCache();
        buffers = new ArrayList<BufferEntry>();
        frameBuffers = new ArrayList<FrameBuffer>();
        expiredBuffers = new ArrayList<BufferEntry>();
        boundStack = new ArrayList<FrameBufferRef>();
        freeRefs = new ArrayList<FrameBufferRef>();
    }

    public static void setMaxSize(int screenWidth, int screenHeight){
        // Two full screens at four bytes per pixel. Example: 1080x1920 gives 16588800 bytes.
        maxBytes = screenWidth * screenHeight * 4 * 2;
    }

    public static void addBuffer(BufferEntry entry){
        buffers.add(entry);
    }

    public static void removeBuffer(BufferEntry entry){
        buffers.remove(entry);
    }

    public static void trimToMemoryLimit(){
        int screenFrame = EngineCore.currentFrame();
        // Sorts at most once per frame, oldest first. At exactly the budget the list is sorted,
        // but the loop below releases nothing, since it needs totalBytes above maxBytes.
        if(totalBytes >= maxBytes && lastSortFrame != screenFrame){
            Collections.sort(buffers, idleFrameComparator);
            lastSortFrame = screenFrame;
            //Release least recently used buffers first while over the limit.
            for(int i = 0; i < buffers.size() && totalBytes > maxBytes; i++){
                BufferEntry entry = buffers.get(i);
                //Avoid removing buffers used this frame
                if(entry.lastUsedFrame != screenFrame){
                    entry.release();
                    // release removes the entry from buffers, so stepping back visits the entry
                    // that shifted into this slot.
                    i--;
                }
            }
        }
    }

    /**
     * Reuses the buffer of a same-sized entry not used this frame, detaching it, which empties
     * that entry and notifies its listener. Reuse leaves totalBytes unchanged. Otherwise a new
     * buffer is made and counted.
     */
    public static FrameBuffer obtainFrameBuffer(int w, int h) {
        int N = buffers.size();
        for(int i = 0; i < N; i++){
            BufferEntry entry = buffers.get(i);
            if(entry.lastUsedFrame != EngineCore.currentFrame() &&
                    entry.getWidth() == w && entry.getHeight() == h){
                return entry.detachFrameBuffer();
            }
        }
        return createFrameBuffer(w, h);
    }

    public static FrameBuffer createFrameBuffer(int w, int h){
        FrameBuffer frameBuffer = new FrameBuffer(w, h);
        frameBuffers.add(frameBuffer);
        totalBytes += frameBuffer.getByteSize();
        return frameBuffer;
    }

    public static void destroyFrameBuffer(FrameBuffer frameBuffer){
        frameBuffers.remove(frameBuffer);
        frameBuffer.delete();
        // Subtracts the same byte size that createFrameBuffer added.
        totalBytes -= frameBuffer.getByteSize();
    }

    /**
     * Invalidates every tracked framebuffer without destroying any, so totalBytes and the lists
     * stay as they were.
     */
    public static void reset() {
        stateCache.reset();

        for(int i = 0, N = frameBuffers.size(); i < N; i++){
            frameBuffers.get(i).invalidate();
        }
    }

    public static StateCache getStateCache() {
        return stateCache;
    }
    
    public static float scaleSize(int bytes){
        return ByteScale.scale(bytes);
    }

    public static void bindFrameBuffer(FrameBuffer frameBuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer.getId());
    }

    public static void beginRendering(FrameBuffer frameBuffer) {
        // Clears color, depth and stencil of the new target.
        startRendering(frameBuffer, GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_STENCIL_BUFFER_BIT);
    }

    public static void startRendering(FrameBuffer frameBuffer, int flag){
        bindFrameBuffer(frameBuffer);

        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        // An incomplete framebuffer is logged with both the buffer and cache descriptions, then
        // thrown, and nothing is pushed onto the stack.
        if(status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            String strError = "FrameBuffer create faild :" +
                    status +
                    "  width:" + frameBuffer.getWidth() +
                    "  height:" + frameBuffer.getHeight() + " id:" + frameBuffer.getId() +
                    " texture:" + frameBuffer.getTextureId() + "\n";
            strError += ( "bufferCacheDetail:" + frameBuffer.describe() + "\n");
            strError += ( "frameBufferDetail:" + describe() + "\n");

            Logger.log(strError);
            throw new RuntimeException(strError);
        }

        GLES20.glClear(flag);

        // Pushed only after a successful bind and clear; endRendering pops it.
        boundStack.add(obtainRef(frameBuffer));
    }

    public static void endRendering(){
        // Binds the default framebuffer first, then restores the outer target if one remains. An
        // empty stack makes the remove below throw, so each call needs a matching startRendering.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        recycleRef(boundStack.remove(boundStack.size() - 1));
        if(boundStack.size() > 0){
            // Rebind the previous target still on the stack
            bindFrameBuffer(boundStack.get(boundStack.size() - 1).frameBuffer);
        }
    }

    /**
     * Reuses a freed holder when one exists, so repeated binds do not allocate.
     */
    private static FrameBufferRef obtainRef(FrameBuffer frameBuffer) {
        FrameBufferRef ref;
        if (freeRefs.isEmpty()) {
            ref = new FrameBufferRef(frameBuffer);
        } else {
            ref = freeRefs.remove(0);
            ref.frameBuffer = frameBuffer;
        }
        return ref;
    }

    private static void recycleRef(FrameBufferRef ref){
        // Dropping the buffer reference keeps a pooled holder from holding on to a buffer.
        ref.clear();
        freeRefs.add(ref);
    }
}
