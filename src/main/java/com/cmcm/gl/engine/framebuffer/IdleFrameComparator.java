package com.cmcm.gl.engine.framebuffer;

import java.util.Comparator;

class IdleFrameComparator implements Comparator {
	@Override
    public int compare(Object a, Object b) {
        return compareByFrame((BufferEntry)a, (BufferEntry)b);
    }

    // Orders entries by the frame they were last used in, oldest first
    public int compareByFrame(BufferEntry a, BufferEntry b) {
        // A null entry counts as frame 0 and sorts first.
        return (a != null ? a.lastUsedFrame : 0) - (b != null ? b.lastUsedFrame : 0);
    }
}
