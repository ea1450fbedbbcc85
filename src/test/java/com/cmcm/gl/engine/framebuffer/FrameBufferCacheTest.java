/*
 * Exercises FrameBufferCache through BufferEntry objects. Each entry gets a size, is touched and
 * then acquires a FrameBuffer, and EngineCore.beginFrame marks the frame boundaries that decide
 * which buffers count as idle. The tests check three things: an idle buffer of matching size moves
 * to a new entry, lowering the size limit evicts the least recently used buffers, and buffers
 * unused for more than 15 seconds are released.
 */
package com.cmcm.gl.engine.framebuffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.cmcm.gl.engine.c3dengine.EngineCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FrameBufferCacheTest {
    private final ArrayList<BufferEntry> entries = new ArrayList<BufferEntry>();

    @Before
    public void setUp() {
        // The cache is reset and given a limit of 1000 by 1000, large enough that the small test
        // buffers stay under it until a test lowers it.
        FrameBufferCache.init();
        FrameBufferCache.setMaxSize(1000, 1000);
    }

    @After
    public void tearDown() {
        // Entries are released after each test so that their buffers are not left held.
        for (BufferEntry entry : entries) {
            entry.release();
        }
    }

    /** Starts a frame in which an entry of the given size is used. */
    private BufferEntry useInNewFrame(int width, int height) {
        // Each call opens a new frame before the entry acquires, so buffers from earlier calls
        // count as unused in this frame.
        EngineCore.beginFrame();
        BufferEntry entry = new BufferEntry();
        entries.add(entry);
        entry.setSize(width, height);
        entry.touch();
        entry.acquire();
        return entry;
    }

    @Test
    public void anIdleBufferOfTheSameSizeIsHandedOnButNotOneUsedThisFrame() {
        BufferEntry first = useInNewFrame(10, 10);
        FrameBuffer buffer = first.getFrameBuffer();
        assertNotNull(buffer);
        int live = FrameBuffer.getLiveCount();

        BufferEntry second = useInNewFrame(10, 10);
        // The second entry, in a later frame and of the same 10 by 10 size, takes over the first
        // entry's buffer; the first loses it and no new buffer is created.
        assertSame(buffer, second.getFrameBuffer());
        assertNull(first.getFrameBuffer());
        assertEquals(live, FrameBuffer.getLiveCount());

        // The third entry acquires in the same frame as the second, so the buffer in use this
        // frame is not handed on and a new one is made.
        BufferEntry third = new BufferEntry();
        entries.add(third);
        third.setSize(10, 10);
        third.touch();
        third.acquire();
        assertNotSame(buffer, third.getFrameBuffer());
        assertEquals(live + 1, FrameBuffer.getLiveCount());
    }

    @Test
    public void overTheLimitTheLeastRecentlyUsedBuffersGoUntilItFits() {
        BufferEntry a = useInNewFrame(10, 10);
        BufferEntry b = useInNewFrame(10, 11);
        BufferEntry c = useInNewFrame(10, 12);
        BufferEntry d = useInNewFrame(10, 13);
        // 1120 bytes: after a, b and c go, d (520) and e (560) fit.
        FrameBufferCache.setMaxSize(10, 14);
        // Acquiring e goes over the lowered limit, and the older a, b and c are expected to lose
        // their buffers while d and e keep theirs.
        BufferEntry e = useInNewFrame(10, 14);

        assertNull(a.getFrameBuffer());
        assertNull(b.getFrameBuffer());
        assertNull(c.getFrameBuffer());
        assertNotNull(d.getFrameBuffer());
        assertNotNull(e.getFrameBuffer());
    }

    @Test
    public void buffersIdleForFifteenSecondsAreReleased() {
        BufferEntry idle = useInNewFrame(10, 10);
        // 16 seconds pass, beyond the 15-second idle limit, before the next frame starts.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(16));
        EngineCore.beginFrame();
        // This entry is used after the clock moves, so only the first entry has been unused longer
        // than the limit.
        BufferEntry recent = useInNewFrame(20, 20);

        // releaseIdleBuffers is expected to drop only the buffer that has been idle past the
        // limit.
        FrameBufferCache.releaseIdleBuffers();

        assertNull(idle.getFrameBuffer());
        assertNotNull(recent.getFrameBuffer());
    }
}
