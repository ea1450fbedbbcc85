package com.cmcm.gl.engine.util;

import com.cmcm.gl.engine.drawcache.TextTexture;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The cached text textures, held weakly and at most MAX_ENTRIES of them (the oldest goes first).
 * Its iterator yields null for an entry already collected.
 */
public class TextEntryList {
    private static final int MAX_ENTRIES = 256;

    private final ArrayList<WeakReference<TextTexture>> entries = new ArrayList<WeakReference<TextTexture>>();

    public void add(TextTexture texture) {
        // Collected entries are dropped first, walking backwards so each removal leaves the
        // unvisited indexes unchanged.
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (entries.get(i).get() == null) {
                entries.remove(i);
            }
        }
        // If the list is still full of live entries, the oldest is dropped so the size never
        // exceeds MAX_ENTRIES.
        if (entries.size() >= MAX_ENTRIES) {
            entries.remove(0);
        }
        entries.add(new WeakReference<TextTexture>(texture));
    }

    public Iterator<TextTexture> iterator() {
        final Iterator<WeakReference<TextTexture>> refs = entries.iterator();
        return new Iterator<TextTexture>() {
            @Override
            public boolean hasNext() {
                return refs.hasNext();
            }

            @Override
            public TextTexture next() {
                // This is null when the texture was already collected, so callers must skip null
                // entries.
                return refs.next().get();
            }
        };
    }
}
