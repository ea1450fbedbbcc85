package com.cmcm.gl.engine.c3dengine.scene;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.c3dengine.geometry.bounds.Bounds;
import com.cmcm.gl.engine.c3dengine.screen.ScreenMetrics;
import com.cmcm.gl.engine.geometry.VertexData;
import com.cmcm.gl.engine.geometry.index.IndexBuffer;
import com.cmcm.gl.engine.render3.RenderState;
import com.cmcm.gl.engine.shader.Shaders;
import com.cmcm.gl.engine.shader.program.TextureShaderProgram;
import com.cmcm.gl.engine.texture.Texture;
import com.cmcm.gl.engine.types.Rotation;

import java.nio.Buffer;
import java.util.ArrayList;

/**
 * A scene node that holds children and, unless it is a bare container, a mesh: vertex buffers
 * (points, texture coordinates, normals, colours), triangles and a texture. Each frame the owner
 * calls {@link #prepare} (the node's matrix and alpha under its parent's, down the tree) and then
 * {@link #dispatchDraw}: {@link #onDrawStart}, {@link #draw} (which binds the shader, then
 * {@link #drawTexture} and {@link #onBindShader}, and draws the mesh tinted by its colours,
 * which are uploaded each draw), then the children.
 */
public class SceneNode extends Node3D {
    /**
     * Plain Node3D children are kept but left out of prepare, draw, hit tests, bounds and destroy.
     */
    private final ArrayList<Node3D> children = new ArrayList<Node3D>();
    private final VertexData vertices;
    private final IndexBuffer faces;
    private int faceCount;

    protected final float[] matrix = new float[16];
    private float worldAlpha = 1;

    private Texture textureResource;
    private com.cmcm.gl.engine.types.Texture texture;
    private TextureShaderProgram customShader;
    private int renderFaceType;

    private boolean useVBO = true;
    /**
     * GL ids for the points, uvs and colours. They are 0 until the first VBO draw and again after
     * destroy.
     */
    private final int[] buffers = new int[3];
    /**
     * Starts dirty so that the first VBO draw uploads.
     */
    private boolean pointsDirty = true;
    private boolean uvsDirty = true;

    private Bounds aabb;
    private final Rotation lightPosition = new Rotation();
    /**
     * Reused by every touch test, so tests run one at a time.
     */
    private final float[] corner = new float[4];
    private final float[] projected = new float[4];

    /** A bare container. */
    public SceneNode() {
        // A bare container: draw returns at once, and points() must not be called.
        vertices = null;
        faces = null;
    }

    public SceneNode(int maxVertices, int maxFaces, boolean useUvs, boolean useNormals, boolean useColors) {
        vertices = new VertexData(maxVertices, useUvs, useNormals, useColors);
        faces = new IndexBuffer(maxFaces);
    }

    public void addChild(Node3D child) {
        children.add(child);
        child.parent = this;
    }

    public int numChildren() {
        return children.size();
    }

    public Node3D getChildAt(int index) {
        return children.get(index);
    }

    public VertexData vertices() {
        return vertices;
    }

    public VertexData.Points points() {
        return vertices.positions();
    }

    public VertexData.Floats uvs() {
        return vertices.uvs();
    }

    protected void addFace(int a, int b, int c) {
        // Indices are cast to short and drawn as unsigned shorts, so up to 65536 vertices can be
        // addressed.
        faces.addTriangle((short) a, (short) b, (short) c);
        faceCount++;
    }

    /** The number of indices drawn. */
    public int getFaceBufferLimit() {
        // Three indices per triangle. Subclasses may return a fixed count instead.
        return faceCount * 3;
    }

    public void texture(Texture texture) {
        textureResource = texture;
        // Takes the handle now. The resource itself uploads in drawTexture.
        this.texture = texture.getHandle();
    }

    public void texture(com.cmcm.gl.engine.types.Texture texture) {
        // A raw handle is drawn as it is, with no upload.
        textureResource = null;
        this.texture = texture;
    }

    public void setCustomShader(TextureShaderProgram shader) {
        customShader = shader;
    }

    /** Which faces show: 0 the front ones, 1 both, 2 the back ones. */
    public void setRenderFaceType(int type) {
        renderFaceType = type;
    }

    /** Whether both faces show (back faces are culled otherwise). */
    public void doubleSidedEnabled(boolean enabled) {
        // Turning this off means front faces only, not the setting before.
        renderFaceType = enabled ? 1 : 0;
    }

    /** Scales the node by the same amount on every axis. */
    public void setScaleUnit(float unit) {
        scale().setAll(unit, unit, unit);
    }

    /** Where the light is, for a custom shader that lights the node. */
    public void setLightPosition(float x, float y, float z) {
        lightPosition.setAll(x, y, z);
    }

    public boolean useVBO() {
        return useVBO;
    }

    public void useVBO(boolean use) {
        useVBO = use;
    }

    /** The points changed: they are uploaded again before the next draw. */
    public void updatePointsVBO() {
        // Only marks the points. The upload happens in the next VBO draw.
        pointsDirty = true;
    }

    public void updateUvsVBO() {
        uvsDirty = true;
    }

    /** The box, in the node's own space, that touches are tested against. */
    public void setAABB(float x1, float y1, float z1, float x2, float y2, float z2) {
        if (aabb == null) {
            aabb = new Bounds();
        }
        aabb.set(x1, y1, z1, x2, y2, z2);
    }

    /** Sets the touch boxes of the node and its children to the bounds of their points. */
    public void calAABB() {
        // Works in the node's own space. A node with no points keeps its old box. Example: (0,0,0)
        // and (2,-1,5) give min (0,-1,0) and max (2,0,5).
        if (vertices != null && points().size() > 0) {
            // Copied so that setAll never writes into the point itself.
            Rotation min = points().get(0).copy();
            Rotation max = min.copy();
            for (int i = 1; i < points().size(); i++) {
                Rotation p = points().get(i);
                min.setAll(Math.min(min.x, p.x), Math.min(min.y, p.y), Math.min(min.z, p.z));
                max.setAll(Math.max(max.x, p.x), Math.max(max.y, p.y), Math.max(max.z, p.z));
            }
            setAABB(min.x, min.y, min.z, max.x, max.y, max.z);
        }
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof SceneNode) {
                ((SceneNode) children.get(i)).calAABB();
            }
        }
    }

    /** The node a touch (screen pixels) hits: the topmost child hit, unless selfOnly, else this one; null for none. */
    public SceneNode getHittingObjectTarget(float x, float y, boolean selfOnly) {
        // Tests the last-added child first, since it draws on top. selfOnly skips the children.
        for (int i = children.size() - 1; i >= 0 && !selfOnly; i--) {
            if (children.get(i) instanceof SceneNode) {
                SceneNode hit = ((SceneNode) children.get(i)).getHittingObjectTarget(x, y, false);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return calTouchCollision(x, y) ? this : null;
    }

    /** Frees the node's GL buffers, and its children's. */
    public void destroy() {
        if (buffers[0] != 0) {
            // Needs the GL context current. Ids go back to 0 so a later draw makes new buffers.
            GLES20.glDeleteBuffers(3, buffers, 0);
            buffers[0] = buffers[1] = buffers[2] = 0;
        }
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof SceneNode) {
                ((SceneNode) children.get(i)).destroy();
            }
        }
    }

    /** Whether a touch, in screen pixels (y down), falls in the node's box as drawn last frame. */
    public boolean calTouchCollision(float x, float y) {
        if (aabb == null) {
            return false;
        }
        // Projects all 8 box corners with the last prepared matrix and tests the screen rectangle
        // around them. A rotated box therefore hits a little wider than it is drawn.
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (int i = 0; i < 8; i++) {
            // Bit 0 picks x, bit 1 y and bit 2 z. Example: i 5 is (max.x, min.y, max.z).
            corner[0] = (i & 1) == 0 ? aabb.min.x : aabb.max.x;
            corner[1] = (i & 2) == 0 ? aabb.min.y : aabb.max.y;
            corner[2] = (i & 4) == 0 ? aabb.min.z : aabb.max.z;
            corner[3] = 1;
            Matrix.multiplyMV(projected, 0, matrix, 0, corner, 0);
            // Maps -1..1 to pixels, with y flipped so that 1 is the top row. Example: x 0 on a
            // 1080-wide screen gives 540.
            float sx = (projected[0] / projected[3] + 1) / 2 * ScreenMetrics.screenWidth;
            float sy = (1 - projected[1] / projected[3]) / 2 * ScreenMetrics.screenHeight;
            left = Math.min(left, sx);
            right = Math.max(right, sx);
            top = Math.min(top, sy);
            bottom = Math.max(bottom, sy);
        }
        return x >= left && x <= right && y >= top && y <= bottom;
    }

    public void prepare(RenderState rs) {
        // A root reads the RenderState. A child reads its parent's values, which are set first
        // because the walk goes parent before child.
        computeMatrix(parent != null ? parent.matrix : rs.matrix, matrix);
        // Example: a parent at 0.5 and a node alpha of 0.5 give 0.25.
        worldAlpha = (parent != null ? parent.worldAlpha : rs.alpha) * alpha();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof SceneNode) {
                ((SceneNode) children.get(i)).prepare(rs);
            }
        }
    }

    /**
     * Parents draw before children, in list order, so later children draw over earlier ones unless
     * depth testing is on.
     */
    public void dispatchDraw() {
        onDrawStart();
        draw();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof SceneNode) {
                ((SceneNode) children.get(i)).dispatchDraw();
            }
        }
    }

    /** The frame's first hook, before the node draws. */
    public void onDrawStart() {
    }

    public void draw() {
        // Containers and meshes with no faces draw nothing themselves. dispatchDraw still draws
        // their children.
        if (vertices == null || getFaceBufferLimit() == 0) {
            return;
        }
        TextureShaderProgram shader = customShader != null ? customShader : Shaders.textureShader;
        shader.bind();
        // Id 0 when there is no texture, which binds no texture in GL.
        shader.setTexture(texture == null ? 0 : texture.getId(), worldAlpha);
        shader.setLightPosition(lightPosition);
        // Runs after bind, so the uniforms these hooks set land on this shader.
        drawTexture();
        onBindShader();
        // The node's matrix is used as is, not transposed.
        GLES20.glUniformMatrix4fv(shader.muMVPMatrixHandle, 1, false, matrix, 0);

        VertexData.Floats uvs = vertices.uvs();
        VertexData.Floats colors = vertices.colors();
        if (useVBO) {
            // Buffers are made on the first VBO draw, and new ids force a full upload.
            if (buffers[0] == 0) {
                GLES20.glGenBuffers(3, buffers, 0);
                pointsDirty = uvsDirty = true;
            }
            // dirty, set at start or by invalidate, forces both points and uvs to upload.
            if (pointsDirty || dirty) {
                upload(buffers[0], points().buffer());
            }
            if (uvs != null && (uvsDirty || dirty)) {
                upload(buffers[1], uvs.buffer());
            }
            // Colours upload on every draw, since they change without a flag.
            if (colors != null) {
                upload(buffers[2], colors.buffer());
            }
            pointsDirty = uvsDirty = dirty = false;
            bindAttribute(shader.maPositionHandle, 3, buffers[0], null);
            if (uvs != null) {
                bindAttribute(shader.maTexCoordHandle, 2, buffers[1], null);
            }
            if (colors != null) {
                bindAttribute(shader.maColorHandle, 4, buffers[2], null);
            }
        } else {
            // Client-side arrays are read from memory at each draw, so the dirty flags do not
            // apply.
            bindAttribute(shader.maPositionHandle, 3, 0, points().buffer());
            if (uvs != null) {
                bindAttribute(shader.maTexCoordHandle, 2, 0, uvs.buffer());
            }
            if (colors != null) {
                bindAttribute(shader.maColorHandle, 4, 0, colors.buffer());
            }
        }
        if (colors == null) {
            // a mesh without colours is drawn untinted
            GLES20.glVertexAttrib4f(shader.maColorHandle, 1, 1, 1, 1);
        }
        // Unbinds so later client-side attribute pointers are not read as offsets into this
        // buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // Depth test and culling are switched on only for this draw and off again after it, so
        // each node sets its own.
        if (depthTestEnabled()) {
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        }
        if (renderFaceType != 1) {
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            // Type 2 culls front faces, so only back faces show.
            GLES20.glCullFace(renderFaceType == 2 ? GLES20.GL_FRONT : GLES20.GL_BACK);
        }
        ((Buffer) faces.buffer()).position(0);
        // Reads the indices from client memory, starting at the position set just above.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, getFaceBufferLimit(), GLES20.GL_UNSIGNED_SHORT, faces.buffer());
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Disabled again so that the next draw does not read this node's arrays.
        GLES20.glDisableVertexAttribArray(shader.maPositionHandle);
        if (uvs != null) {
            GLES20.glDisableVertexAttribArray(shader.maTexCoordHandle);
        }
        if (colors != null) {
            GLES20.glDisableVertexAttribArray(shader.maColorHandle);
        }
    }

    /** Binds the node's texture to unit 0, uploading a texture resource the first time. */
    public void drawTexture() {
        if (textureResource != null) {
            textureResource.upload();
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture == null ? 0 : texture.getId());
    }

    /** Sets the shader's own uniforms, once the node's are set. */
    public void onBindShader() {
    }

    private static void upload(int buffer, Buffer data) {
        data.position(0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
        // Size is capacity times 4 bytes for float data, so the whole buffer is sent, not just the
        // used part.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, data.capacity() * 4, data, GLES20.GL_DYNAMIC_DRAW);
    }

    private static void bindAttribute(int handle, int size, int buffer, Buffer data) {
        GLES20.glEnableVertexAttribArray(handle);
        if (data == null) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffer);
            // With a buffer bound, the pointer is offset 0 into it.
            GLES20.glVertexAttribPointer(handle, size, GLES20.GL_FLOAT, false, 0, 0);
        } else {
            data.position(0);
            // Client memory, read from position 0.
            GLES20.glVertexAttribPointer(handle, size, GLES20.GL_FLOAT, false, 0, data);
        }
    }
}
