/*
 * Plays a VideoPlane through Robolectric's ShadowMediaPlayer, backed by an empty temporary file
 * whose descriptor is registered with the shadow as a 1000 ms clip. A create listener captures
 * each player the plane makes, and the source's onPlaybackStart callback counts starts. The test
 * prepares the plane once and draws it, then stops it and plays it again. It releases registered
 * resources as a frame would and expects the next prepare to start a second, new player.
 */
package com.cmcm.gl.engine.c3dengine.video;

import static org.junit.Assert.assertEquals;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.cmcm.gl.engine.framebuffer.FrameBufferCache;
import com.cmcm.gl.engine.glutil.GLResources;
import com.cmcm.gl.engine.lifecycle.ResourceRegistry;
import com.cmcm.gl.engine.render3.RenderState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoPlaneTest {

    @Test
    public void aVideoPlanePlaysItsFileDescriptorAndPlaysAgainAfterAStop() throws Exception {
        File file = File.createTempFile("clip", ".mp4");
        final FileInputStream stream = new FileInputStream(file);
        // Registers the descriptor's data source with the shadow player so that it can be
        // prepared, as a clip with a duration of 1000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream.getFD()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // Each player created is recorded in order, so index 0 is the first playback and index 1
        // the one after the stop.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // A one-element array so that the anonymous source can increment it.
        final int[] started = new int[1];
        // The static GL resources, resource registry and buffer cache are set up before the plane
        // is built.
        GLResources.init();
        ResourceRegistry.init();
        FrameBufferCache.init();

        VideoPlane plane = new VideoPlane(100, 50);
        plane.setSource(new VideoSource() {
            @Override
            public FileDescriptor getFileDescriptor() {
                try {
                    return stream.getFD();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public AssetFileDescriptor getAssetFileDescriptor() {
                // Returning null leaves the file descriptor as the only source offered to the
                // plane.
                return null;
            }

            @Override
            public void onPlaybackStart() {
                started[0]++;
            }
        });
        RenderState rs = new RenderState();
        // A single prepare is expected to open and start the player and to report exactly one
        // start.
        plane.prepare(rs);
        assertEquals(1, started[0]);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        plane.dispatchDraw();

        // Stop and play run with no frame between them, and the second playback is expected on a
        // new player rather than on the first.
        plane.stop();
        plane.play();
        ResourceRegistry.releaseAll(); // the next frame releases the stopped plane's surface
        // This prepare must raise the start count to 2 and leave the second recorded player
        // started.
        plane.prepare(rs);
        assertEquals(2, started[0]);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }
}
