/*
 * Shows video decoded by MediaPlayer on a flat sprite. On each prepare it creates the external OES
 * texture and SurfaceTexture if needed, starts the player from the VideoSource on first use, and
 * copies in the latest frame when onFrameAvailable has flagged one; that flag is guarded by
 * synchronizing on this. drawTexture binds the external texture, and onBindShader passes the
 * frame's transform matrix to the video shader. setSource must come before the first prepare for
 * playback to start, and updateLayout fits the UVs and corners to the plane size and scale type.
 */
package com.cmcm.gl.engine.c3dengine.video;

import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;
import android.widget.ImageView;

import com.cmcm.gl.engine.render3.RenderState;
import com.cmcm.gl.engine.c3dengine.scene.Sprite;
import com.cmcm.gl.engine.lifecycle.Releasable;
import com.cmcm.gl.engine.lifecycle.ResourceRegistry;
import com.cmcm.gl.engine.shader.ShaderLibrary;
import com.cmcm.gl.engine.texture.TextureUtils;
import com.cmcm.gl.engine.types.Texture;

import java.io.FileDescriptor;

public class VideoPlane extends Sprite implements SurfaceTexture.OnFrameAvailableListener, Releasable {

  private MediaPlayer mediaPlayer;

  /**
   * A SurfaceTexture to hold video.
   */
  private SurfaceTexture surfaceTexture;
  /**
   * Indicates whether new video frames are available.
   */
  private boolean frameAvailable;
  /**
   * Once set, startPlayer never tries again.
   */
  private boolean playbackFailed = false;
  /**
   * Transformations applied to video.
   */
  private float[] transformMatrix;
  /**
   * OpenGL texture reference.
   */
  private Texture videoTexture;
  /**
   * Video size in pixels, read after the player is prepared and used by the CENTER_CROP layout;
   * both stay 0 until then.
   */
  private int videoWidth;
  private int videoHeight;
  private ImageView.ScaleType scaleType;
  /**
   * Set by stop so that prepare stops pulling frames, and cleared when startPlayer succeeds.
   */
  private boolean released = false;
  private VideoSource source;

  /**
   * Creates a new Video object.
   */
  public VideoPlane(float width, float height) {
    super(width, height, 1, 1);

    initialize();
  }

  private void initialize() {
    transformMatrix = new float[16];

    // Id 0 means no GL texture exists yet, which ensureSurfaceTexture checks.
    videoTexture = new Texture(0);

    texture(videoTexture);

    setCustomShader(ShaderLibrary.videoShader);
    setRenderFaceType(1);
  }

  /**
   * Creates a new {@link SurfaceTexture} if necessary.
   */
  private void ensureSurfaceTexture() {
    // Rebuilds when there is no SurfaceTexture or the texture id is 0. The old listener is
    // detached so the old SurfaceTexture no longer sets the flag, and a running player is
    // redirected to the new surface.
    if (surfaceTexture == null || videoTexture.getId() == 0) {
      if (surfaceTexture != null) {
        surfaceTexture.setOnFrameAvailableListener(null);
      }

      int textureId = createVideoTexture();

      surfaceTexture = new SurfaceTexture(textureId);
      videoTexture.setId(textureId);
      surfaceTexture.setOnFrameAvailableListener(this);

      if (mediaPlayer != null) {
        Surface surface = new Surface(surfaceTexture);
        try {
          mediaPlayer.setSurface(surface);
          surface.release();
        } catch (Exception e) {
          surface.release();
        }
      }
    }
  }

  /**
   * Issues GL calls, so it must run on a thread with a current GL context, as prepare does.
   * SurfaceTexture requires the external OES target.
   */
  private int createVideoTexture() {
    int[] textures = new int[1];
    // Generate a texture id.
    GLES20.glGenTextures(1, textures, 0);
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
    GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
    GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

    return textures[0];
  }

  /**
   * Does nothing until the plane has a positive size. UVs are pulled in from each edge by 1/width
   * and 1/height, and the corners are ordered top-right, top-left, bottom-right, bottom-left.
   */
  private void updateLayout() {
    if (width() > 0 && height() > 0) {
      float dx = 1f / width();
      float dy = 1f / height();

      if (scaleType == ImageView.ScaleType.CENTER_CROP) {
        float vw = videoWidth;
        float vh = videoHeight;
        float pw = width();
        float ph = height();

        // The video is wider than the plane, so the width is cropped: a 1920x1080 video on a
        // 100x100 plane gives d = 100 / (1920 * 100/1080) = 0.5625 and hd = 0.21875, showing u
        // from 0.21875 to 0.78125. The other branch crops height the same way.
        if (vw * ph > pw * vh) {
          float d = pw / (vw * (ph / vh));

          float hd = (1 - d) / 2f;

          uvs().set(0, hd + d - dx, 1f - dy);
          uvs().set(1, hd + dx, 1f - dy);
          uvs().set(2, hd + d - dx, dy);
          uvs().set(3, hd + dx, dy);
        } else {
          float d = ph / (pw / vw * vh);
          float hd = (1 - d) / 2f;

          uvs().set(0, 1f - dx, hd + d - dy);
          uvs().set(1, dx, hd + d - dy);
          uvs().set(2, 1f - dx, hd + dy);
          uvs().set(3, dx, hd + dy);
        }
        updateUvsVBO();
      } else if (scaleType == null || scaleType == ImageView.ScaleType.FIT_XY) {
        uvs().set(0, 1f + -dx, 1f + -dy);
        uvs().set(1, dx, 1f + -dy);
        uvs().set(2, 1f + -dx, dy);
        uvs().set(3, dx, dy);

        updateUvsVBO();
      }

      float hw = width() / 2;
      float hh = height() / 2;

      points().set(0, hw, hh, 0);
      points().set(1, -hw, hh, 0);
      points().set(2, hw, -hh, 0);
      points().set(3, -hw, -hh, 0);

      updatePointsVBO();
    }
  }

  /**
   * A null file descriptor does nothing and does not set playbackFailed, so the next prepare tries
   * again. The player is stored only after start succeeds; any exception releases the partly built
   * player and blocks further attempts.
   */
  private void startPlayer() {
    if (mediaPlayer == null && source != null && !playbackFailed) {
      MediaPlayer player = null;
      try {
        FileDescriptor fd = source.getFileDescriptor();

        if (fd != null) {
          player = new MediaPlayer();

          AssetFileDescriptor afd = source.getAssetFileDescriptor();

          // With an asset descriptor, only the slice at its offset and length is played.
          if (afd != null) {
            player.setDataSource(fd, afd.getStartOffset(), afd.getLength());
          } else {
            player.setDataSource(fd);
          }

          source.onPlaybackStart();

          Surface surface = new Surface(surfaceTexture);
          player.setSurface(surface);
          surface.release(); // the player keeps its own hold on the surface
          player.setLooping(true);
          player.setOnCompletionListener(new VideoPlaybackListener(this));
          player.prepare();
          player.start();

          this.videoWidth = player.getVideoWidth();
          this.videoHeight = player.getVideoHeight();

          this.mediaPlayer = player;
          this.released = false;

          // Fits the UVs again now that the video size is known.
          updateLayout();
        }
      } catch (Exception e) {
        e.printStackTrace();
        if (player != null) {
          player.release();
        }
        this.playbackFailed = true;
      }
    }
  }

  @Override
  public void draw() {
    super.draw();
  }

  @Override
  public void drawTexture() {
    // The video is always bound to texture unit 0.
    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
    GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, videoTexture.getId());
  }

  @Override
  public void onBindShader() {
    ShaderLibrary.videoShader.setTransformMatrix(transformMatrix);
  }

  /**
   * Notifies us when new frames are available.
   */
  @Override
  public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    // The SurfaceTexture callback may come on another thread, so the flag is written under the
    // same lock that prepare reads it with.
    synchronized (this) {
      // Mark that new frames are available.
      frameAvailable = true;
    }
  }

  /**
   * Initializes and starts the video player, if necessary.
   */
  @Override
  public void prepare(RenderState rs) {
    // The SurfaceTexture must exist before startPlayer, because startPlayer wraps it in a Surface
    // for the player.
    super.prepare(rs);

    // Create a new SurfaceTexture, if necessary.
    ensureSurfaceTexture();

    // Start the media player.
    if (mediaPlayer == null) {
      startPlayer();
    }

    synchronized (this) {
      if (frameAvailable) {
        // After stop, a pending frame is dropped without updating the texture, but the flag is
        // still cleared.
        if (!released) {
          // Transform the texture.
          surfaceTexture.updateTexImage();
          surfaceTexture.getTransformMatrix(transformMatrix);
        }

        // No more new frames available.
        frameAvailable = false;
      }
    }
  }

  @Override
  public boolean resize(float w, float h) {
    // Lays the plane out again only when the size actually changed.
    boolean resized = super.resize(w, h);

    if (resized) {
      updateLayout();
    }

    return resized;
  }

  /**
   * Does nothing without a player. After stop, the next prepare starts a new player instead.
   */
  public void play() {
    if (mediaPlayer != null) {
      mediaPlayer.start();
    }
  }

  public void pause() {
    if (mediaPlayer != null) {
      mediaPlayer.pause();
    }
  }

  /**
   * Must follow at least one prepare, since the SurfaceTexture is created there. This does not
   * stop the player.
   */
  @Override
  public void release() {
    TextureUtils.release(videoTexture);
    surfaceTexture.setOnFrameAvailableListener(null);
    surfaceTexture.release();
  }

  /**
   * Stops, resets and frees the player, then hands this plane to ResourceRegistry. A later prepare
   * can start a new player from the same source.
   */
  public void stop() {
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.reset();
      mediaPlayer.release();
      mediaPlayer = null;
      ResourceRegistry.register(this);

      synchronized (this) {
        this.released = true;
      }
    }
  }

  public void setScaleType(ImageView.ScaleType scaleType) {
    // Lays the plane out again only when the type actually changes.
    if (this.scaleType != scaleType) {
      this.scaleType = scaleType;
      updateLayout();
    }
  }

  public void setSource(VideoSource source) {
    this.source = source;
  }

  public void setScaleTypeByName(String scaleTypeStr) {

    // "center_crop" selects CENTER_CROP and every other name selects FIT_XY. A null name throws,
    // because a switch on a null String does.
    switch (scaleTypeStr) {
      case "center_crop":
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        break;
      default:
        setScaleType(ImageView.ScaleType.FIT_XY);
    }
  }
}
