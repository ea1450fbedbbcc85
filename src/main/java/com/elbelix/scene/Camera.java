package com.elbelix.scene;

import android.opengl.Matrix;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.types.Rotation;

import theme_engine.script.CommandParser.ParameterObject;
import theme_engine.script.ScriptCallable;

/**
 * The scene's camera, the script object "Camera": a perspective view of the scene whose plane z = 0
 * maps one unit to one screen pixel, with the origin at the screen centre and y up. Scripts move it
 * with setPosition(x, y, z), an offset from there (it keeps looking at the origin).
 */
public class Camera implements ScriptCallable {
    private static final float FIELD_OF_VIEW = 45;

    private final Rotation position = new Rotation();
    private final float[] projection = new float[16];
    private final float[] view = new float[16];
    private final float[] matrix = new float[16];

    public Camera() {
        Matrix.setIdentityM(matrix, 0);
    }

    /** Recomputes the matrix for the screen's current size, once a frame. */
    public void update() {
        // This is the distance at which half the screen height fills half the field of view, so
        // one unit on z = 0 is one pixel. For example, a half height of 960 gives 960 / tan(22.5°)
        // ≈ 2318.
        float distance = ScreenMetrics.halfHeight / (float) Math.tan(Math.toRadians(FIELD_OF_VIEW / 2));
        // The near plane is 1 and the far plane ten times the distance. The aspect ratio comes
        // from the current screen size.
        Matrix.perspectiveM(projection, 0, FIELD_OF_VIEW, (float) ScreenMetrics.screenWidth / ScreenMetrics.screenHeight,
                1, distance * 10);
        // The position offsets the eye from its default point on the z axis, and the view always
        // looks at the origin with y up.
        Matrix.setLookAtM(view, 0, position.x, position.y, distance + position.z, 0, 0, 0, 0, 1, 0);
        Matrix.multiplyMM(matrix, 0, projection, 0, view, 0);
    }

    /** The projection times the view, which the layers draw their nodes with. */
    public float[] getMatrix() {
        return matrix;
    }

    @Override
    public ParameterObject call(String method, ParameterObject... args) {
        if ("setPosition".equals(method)) {
            // Needs at least three arguments, or the array index throws. The move shows from the
            // next update().
            position.setAll(args[0].mFValue, args[1].mFValue, args[2].mFValue);
        }
        return null;
    }
}
