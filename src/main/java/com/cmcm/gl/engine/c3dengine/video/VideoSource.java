/*
 * Supplies the file VideoPlane plays. A non-null asset descriptor limits playback to its offset
 * and length.
 */
package com.cmcm.gl.engine.c3dengine.video;

import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;

public interface VideoSource {

    FileDescriptor getFileDescriptor();

    AssetFileDescriptor getAssetFileDescriptor();

    void onPlaybackStart();

}
