package com.cmcm.gl.engine.clip;

import static org.junit.Assert.assertNull;

import com.cmcm.gl.engine.framebuffer.BufferEntry;
import com.cmcm.gl.engine.framebuffer.FrameBufferCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RenderNodeTest {

    @Test
    public void aFinishedFrameNodeIsNotFlushedAgainWhenItsListsServeAnotherNode() {
        FrameBufferCache.init();
        // Fresh static node stack for this test.
        RenderNode.initStack();
        // one frame, as GLRenderer runs it
        RenderNode.createNode();
        RenderNode frame = RenderNode.obtain();
        RenderNode.flushActive();
        frame.activate();
        // Finishing sends the frame node's lists back for reuse.
        frame.finish();

        // an offscreen layer's clip node takes up the recycled lists and registers its buffer
        RenderNode layer = new RenderNode();
        // Set up by hand rather than taken with obtain.
        layer.initFields();
        layer.activate();
        BufferEntry buffer = new BufferEntry();
        buffer.setSize(8, 8);
        RenderNode.addRenderable(buffer);

        // the next frame's flush: no node was taken up for it, so nothing is acquired
        RenderNode.flushActive();
        // Had the finished frame node been flushed again, the buffer registered through its reused
        // lists would have been acquired.
        assertNull(buffer.getFrameBuffer());
    }
}
