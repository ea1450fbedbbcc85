package com.cmcm.gl.engine;

import android.opengl.GLES20;

import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A shadow of GLES20 that records what GL is asked to draw, in surface pixels (y down): a quad
 * filled with a colour as "left,top widthxheight #aarrggbb", a textured quad as "... texture", a
 * mesh as "mesh at x,y" (where its origin lands). It also keeps the data last given to each named
 * vertex attribute from an array, and the names of the textures bound.
 */
@Implements(GLES20.class)
public class GlRecorder extends ShadowGLES20 {
    /**
     * Draws recorded in call order. Each indexed draw adds one line, so assertions can compare
     * whole sequences.
     */
    public static final List<String> draws = Collections.synchronizedList(new ArrayList<String>());
    public static final Map<String, float[]> attributes = new HashMap<String, float[]>();
    public static final List<Integer> textures = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * A name's index in this list is the location glGetAttribLocation hands out, so
     * glVertexAttribPointer can map a location back to its name. The list is static, so every
     * program shares one numbering.
     */
    private static final List<String> attributeNames = new ArrayList<String>();
    /**
     * Set by glUniform4fv and cleared after each indexed draw. Null at draw time means the quad
     * was textured.
     */
    private static float[] colour;
    private static float[] matrix = new float[16];

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        // Locations are given in first-asked order and never change. Asking twice for one name
        // returns the same index.
        if (!attributeNames.contains(name)) {
            attributeNames.add(name);
        }
        return attributeNames.indexOf(name);
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer data) {
        // A duplicate is read so the caller's buffer keeps its position. Reading starts at 0
        // whatever that position was. Only a FloatBuffer passes the cast.
        FloatBuffer floats = ((FloatBuffer) data).duplicate();
        floats.position(0);
        float[] values = new float[floats.remaining()];
        floats.get(values);
        attributes.put(attributeNames.get(index), values);
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        // Binding 0 unbinds, so it is not a texture to record.
        if (texture != 0) {
            textures.add(texture);
        }
    }

    @Implementation
    protected static void glUniform4fv(int location, int count, float[] v, int offset) {
        colour = v.clone();
    }

    @Implementation
    protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] m, int offset) {
        matrix = m.clone();
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        int width = ScreenMetrics.screenWidth;
        int height = ScreenMetrics.screenHeight;
        // On a 100 wide screen, matrix[12] = -0.5 gives left 25, and matrix[13] = 0.5 gives top 25
        // because y is flipped. matrix[0] = 0.01 gives width 50. The colour goes alpha first: {1,
        // 0, 0, 0.5} prints #80ff0000.
        draws.add(Math.round((matrix[12] + 1) / 2 * width) + "," + Math.round((1 - matrix[13]) / 2 * height) + " "
                + Math.round(matrix[0] * 50 * width) + "x" + Math.round(matrix[5] * 50 * height) + (colour == null
                ? " texture" : String.format(" #%02x%02x%02x%02x", Math.round(colour[3] * 255),
                Math.round(colour[0] * 255), Math.round(colour[1] * 255), Math.round(colour[2] * 255))));
        // Reset so the next draw counts as textured unless a colour is set again.
        colour = null;
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
        // Divided by w (matrix[15]) so a perspective transform still lands the origin in screen
        // pixels.
        draws.add("mesh at " + Math.round((matrix[12] / matrix[15] + 1) / 2 * ScreenMetrics.screenWidth) + ","
                + Math.round((1 - matrix[13] / matrix[15]) / 2 * ScreenMetrics.screenHeight));
    }
}
