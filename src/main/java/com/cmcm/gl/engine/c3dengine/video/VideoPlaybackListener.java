/*
 * VideoPlane attaches this completion callback to each player it starts; it keeps its owner but
 * does nothing on completion.
 */
package com.cmcm.gl.engine.c3dengine.video;

import android.media.MediaPlayer;

class VideoPlaybackListener implements MediaPlayer.OnCompletionListener {
  final VideoPlane owner;

  VideoPlaybackListener(VideoPlane owner) {
    this.owner = owner;
  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {

  }
}
