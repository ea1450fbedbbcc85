/*
 * Creates its SoundPool on the first play and maps each sound name to the sample id it loaded. The
 * first play of a name loads its asset, and the load listener plays it once loading succeeds;
 * later plays use the cached id. release frees the pool and forgets the ids, so a later play makes
 * a new pool and loads again.
 */
package com.elbelix.scene;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

import com.cmcm.gl.log.Logger;

import java.io.IOException;
import java.util.HashMap;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;

/**
 * Plays the theme's sounds, the script object "SoundManager": play(name) plays the named sound of
 * the theme's files, loading it the first time (it then plays once loaded).
 */
public class SoundManager implements ScriptCallable {
    private final Context context;
    private final ResourceProvider resources;
    private SoundPool pool;
    /**
     * Sample ids are only valid in the pool that loaded them, so the map is cleared along with the
     * pool.
     */
    private final HashMap<String, Integer> sounds = new HashMap<String, Integer>();

    public SoundManager(Context context, ResourceProvider resources) {
        this.context = context;
        this.resources = resources;
    }

    public void play(String name) {
        if (pool == null) {
            // At most four sounds play at once.
            pool = new SoundPool.Builder().setMaxStreams(4).build();
            pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // Status 0 is a successful load. Every successful load is played, so this is
                    // the first play of each name.
                    if (status == 0) {
                        // Full volume on both channels, priority 0, no loop, normal rate.
                        soundPool.play(sampleId, 1, 1, 0, 0, 1);
                    }
                }
            });
        }
        Integer id = sounds.get(name);
        if (id != null) {
            pool.play(id, 1, 1, 0, 0, 1);
            return;
        }
        // The descriptor is closed after load is called. A missing asset is only logged and
        // nothing is cached, so the next play of that name tries to load it again.
        try (AssetFileDescriptor fd = context.getAssets().openFd(resources.getString("sounds", name))) {
            sounds.put(name, pool.load(fd, 1));
        } catch (IOException e) {
            Logger.log("SoundManager", "no sound " + name + ": " + e);
        }
    }

    public void release() {
        if (pool != null) {
            pool.release();
            pool = null;
        }
        sounds.clear();
    }

    @Override
    public ParameterObject call(String method, ParameterObject... args) {
        if ("play".equals(method)) {
            // Only "play" is handled; other methods do nothing, and every call returns null.
            play(args[0].mSValue);
        }
        return null;
    }
}
