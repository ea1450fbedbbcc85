/*
 * Holds buffer entries for a render node: updateAll touches each one and keeps it, while
 * acquireAll acquires each in insertion order and then empties the list.
 */
package com.cmcm.gl.engine.clip;

import com.cmcm.gl.engine.framebuffer.BufferEntry;

import java.util.ArrayList;

public class RenderableList {
    private ArrayList<BufferEntry> items = new ArrayList<BufferEntry>();

    public void acquireAll() {
        for (int i = 0; i < items.size(); i++) {
            BufferEntry entry = items.get(i);
            entry.acquire();
        }
        items.clear();
    }

    public void updateAll() {
        for (int i = 0; i < items.size(); i++) {
            BufferEntry entry = items.get(i);
            entry.touch();
        }
    }

    /**
     * Drops entries without acquiring them.
     */
    public void clear() {
        items.clear();
    }

    public void add(BufferEntry entry) {
        items.add(entry);
    }

}
