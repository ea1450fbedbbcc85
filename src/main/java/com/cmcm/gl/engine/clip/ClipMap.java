/*
 * Sorts sprite clip rectangles into stencil layers and uses the stencil buffer to confine later
 * drawing to a node's layer. Layer n, counted from 1, gets stencil value 2^n−1, and that value
 * also serves as the comparison mask. applyClip or clipRect put a node in the first layer that
 * accepts it and store the layer value in node.layer. drawStencil stamps every layer's rectangles
 * into the stencil, and testClip then lets drawing through only where that value is found. A
 * hit-test code of 2 makes release drop every layer and turn clipping off; after that, testClip
 * falls back to clipRect, which stamps each node's rectangle itself.
 */
package com.cmcm.gl.engine.clip;

import android.graphics.RectF;
import android.opengl.GLES20;

import com.cmcm.gl.engine.GLPerformanceCounter;
import com.cmcm.gl.engine.framebuffer.geometry.RectVertexBuffer;
import com.cmcm.gl.engine.color.GLColor;
import com.cmcm.gl.engine.region.DirtyRectList;
import com.cmcm.gl.engine.mesh.Grid;
import com.cmcm.gl.engine.mesh.Primitives;
import com.cmcm.gl.engine.matrix.MatrixState;
import com.cmcm.gl.engine.sprite.SpriteNode;
import com.cmcm.gl.engine.shader.Shaders;
import com.cmcm.gl.engine.glutil.check.GLErrorChecker;
import com.cmcm.gl.engine.shader.program.ColorShaderProgram;
import com.cmcm.gl.engine.util.MatrixUtils;

import java.util.ArrayList;

public class ClipMap {

    /**
     * Shared by every ClipMap: layers come from and go back to one pool, and one vertex buffer is
     * refilled for each layer drawn.
     */
    private static ClipLayerFactory layerFactory = new ClipLayerFactory();
    private static RectVertexBuffer rectBuffer = new RectVertexBuffer(50);


    /**
     * Stencil value of the newest layer; because every depth has the form 2^k−1, it also masks the
     * bits of all layers.
     */
    private int stencilRef = 1;
    private DirtyRectList currentLayer;
    private ArrayList<DirtyRectList> layers = new ArrayList<DirtyRectList>();
    /**
     * False after release(); applyClip, drawStencil and drawDebugColors then do nothing, and
     * testClip falls back to clipRect.
     */
    private boolean enabled = true;

    /**
     * Debug tint colors, read only through layerColor.
     */
    public static int[] layerColors = new int[]{
            1157575526, 1157588531, 1156954112, 1154285363, 1147600691, 1144258508, 1144245503, 1144219391, 1140862648, 1154233343
    };

    private static GLColor colorParams = new GLColor();

    /**
     * Wraps the index over the ten entries, e.g. depth 15 picks entry 15 % 10 = 5.
     */
    public static int layerColor(int layerIdx) {
        return layerColors[layerIdx % layerColors.length];
    }

    public ClipMap() {
        initLayers();
    }

    /**
     * currentLayer always points at the newest layer. Example: with one layer present, adding a
     * second makes layers.size() 2, so stencilRef and the new depth become 2^2−1 = 3; a third
     * layer gives 7.
     */
    private void addLayer() {
        currentLayer = (DirtyRectList) layerFactory.obtain();
        layers.add(currentLayer);
        // mask covering the stencil bits of all layers
        stencilRef = (int) Math.pow(2, layers.size()) - 1;
        currentLayer.setDepth(stencilRef);
    }

    /**
     * Starts with a single layer of depth 1 and re-enables clipping; reset() relies on both.
     */
    private void initLayers() {
        currentLayer = (DirtyRectList) layerFactory.obtain();
        layers.add(currentLayer);
        stencilRef = 1;
        currentLayer.setDepth(1);
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Static scratch matrix, shared by all instances, for clipRect's quad.
     */
    private static float[] matrix = new float[16];

    public void drawStencil() {
        GLErrorChecker.checkError("clipMap");
        // Stencil is cleared to 0 first, so pixels outside every layer rectangle hold 0, which no
        // layer depth (at least 1) matches.
        GLES20.glClearStencil(0);
        GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
        if (enabled) {
            GLES20.glEnable(GLES20.GL_STENCIL_TEST);   //开启模板绘图开关
            for (int i = 0; i < layers.size(); i++) {
                DirtyRectList layer = layers.get(i);
                ArrayList<RectF> rects = layer.getRects();
                // Empty layers are skipped, so they leave no mark in the stencil.
                if (rects.size() == 0) {
                    continue;
                }

                // Rectangles are written from slot 0, overwriting the previous layer's coordinates
                // in the shared buffer.
                for (int j = 0; j < rects.size(); j++) {
                    RectF rect = rects.get(j);
                    rectBuffer.setRect(j, rect);
                }
                rectBuffer.uploadCoords();

                ColorShaderProgram shaderProgram = Shaders.colorShader;
                // GL_NEVER fails every fragment, so no color is written, while the fail op REPLACE
                // writes the layer depth into the stencil wherever the rectangles cover.
                GLES20.glStencilFunc(GLES20.GL_NEVER, layer.getDepth(), layer.getDepth());
                GLES20.glStencilOp(GLES20.GL_REPLACE, GLES20.GL_REPLACE, GLES20.GL_REPLACE);
                shaderProgram.bind();
                GLErrorChecker.checkError("clipMap");
                GLES20.glEnable(GLES20.GL_CULL_FACE);
                // The current model matrix serves as the whole MVP matrix for these rectangle
                // coordinates.
                GLES20.glUniformMatrix4fv(shaderProgram.muMVPMatrixHandle, 1, false, MatrixState.modelMatrix, 0);
                GLES20.glEnableVertexAttribArray(shaderProgram.maPositionHandle);
                GLES20.glVertexAttribPointer(shaderProgram.maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, rectBuffer.getVertexBuffer());
                // Six vertices per rectangle, as two triangles each.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, rects.size() * 6);
                GLES20.glDisableVertexAttribArray(shaderProgram.maPositionHandle);
                GLErrorChecker.checkError("clipMap", rects.size(), 0);
            }
            // Test is switched off again; testClip or clipRect turn it back on for each node.
            GLES20.glDisable(GLES20.GL_STENCIL_TEST);
        }
    }

    /**
     * Puts the node in the first layer whose hitTest returns 0 and adds its screen and local
     * bounds there as a pair; codes other than 0 and 2 move on to the next layer. If no layer
     * accepts the node, a new one is created.
     */
    public void applyClip(SpriteNode node) {
        if (!enabled) {
            return;
        }
        for (int i = 0; i < layers.size(); i++) {
            DirtyRectList layer = layers.get(i);
            int code = layer.hitTest(node.screenBounds, node.bounds);
            if (code == 0) {
                layer.addPair(node.screenBounds, node.bounds);
                node.layer = layer.getDepth();
                return;
            }
            // Code 2 ends layered clipping for this map: release() empties the layers and disables
            // it, and node.layer is left as it was.
            if (code == 2) {
                release();
                return;
            }
        }
        addLayer();
        currentLayer.addPair(node.screenBounds, node.bounds);
        node.layer = currentLayer.getDepth();
    }

    /**
     * Only turns the GL stencil test off; enabled and the layers are untouched.
     */
    public void disable() {
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
    }

    /**
     * Picks a layer with a plain intersection test, then at once draws node.bounds as a unit quad
     * into the stencil with that layer's value, and leaves the test on so that it passes only
     * inside that value. Unlike drawStencil, it does not clear the stencil first.
     */
    public void clipRect(SpriteNode node) {
        boolean newLayer = true;
        for (int i = 0; i < layers.size(); i++) {
            DirtyRectList layer = layers.get(i);
            // Tests screenBounds against the layer but stores node.bounds; the first layer without
            // an intersection wins.
            if (!layer.intersects(node.screenBounds)) {
                layer.add(node.bounds);
                node.layer = layer.getDepth();
                newLayer = false;
                break;
            }
        }
        if (newLayer) {
            addLayer();
            currentLayer.add(node.bounds);
            node.layer = currentLayer.getDepth();
        }
        GLErrorChecker.checkError("clipMap");
        GLES20.glEnable(GLES20.GL_STENCIL_TEST);  //开启模板绘图开关

        ColorShaderProgram shader = Shaders.colorShader;
        Grid quad = Primitives.unitQuad;
        GLES20.glStencilFunc(GLES20.GL_NEVER, node.layer, node.layer);
        GLES20.glStencilOp(GLES20.GL_REPLACE, GLES20.GL_REPLACE, GLES20.GL_REPLACE);

        shader.bind();
        quad.upload();
        GLErrorChecker.checkError("clipMap");
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        MatrixUtils.setRectMatrix(matrix, node.bounds.left, node.bounds.top, node.bounds.right, node.bounds.bottom);
        MatrixUtils.applyMatrix(matrix, shader);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, quad.getPositionBufferId());
        GLES20.glEnableVertexAttribArray(shader.maPositionHandle);
        GLES20.glVertexAttribPointer(shader.maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
        // Unbinding right after the attribute pointer is set is allowed, because the pointer keeps
        // referring to the buffer bound when it was set.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, quad.getIndexBufferId());
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, quad.getIndexLimit(), GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLErrorChecker.checkError("clipMap");
        GLES20.glDisableVertexAttribArray(shader.maPositionHandle);
        // A fragment now passes only where (stencil & stencilRef) equals (node.layer &
        // stencilRef); for depths of the form 2^k−1 no larger than stencilRef, that means the
        // stencil holds exactly node.layer. KEEP leaves the stencil unchanged while drawing.
        GLES20.glStencilFunc(GLES20.GL_EQUAL, node.layer, stencilRef);
        GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
        GLPerformanceCounter.countClip();
        GLErrorChecker.checkError("clipMap");
    }

    /**
     * Tints each layer's rectangles with its debug color in the shared rect buffer; stencil state
     * is left alone.
     */
    public void drawDebugColors() {
        if (!enabled)
            return;
        for (int i = 0; i < layers.size(); i++) {
            DirtyRectList layer = layers.get(i);
            ArrayList<RectF> rects = layer.getRects();
            for (int j = 0; j < rects.size(); j++) {
                RectF rect = rects.get(j);
                rectBuffer.setRect(j, rect);
            }
            rectBuffer.uploadCoords();

            ColorShaderProgram shaderProgram = Shaders.colorShader;
            shaderProgram.bind();
            // Color follows depth, not list position: the second layer (depth 3) uses
            // layerColors[3].
            colorParams.setColor(layerColor(layer.getDepth()));
            shaderProgram.uniformColor(colorParams.rgba);

            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glUniformMatrix4fv(shaderProgram.muMVPMatrixHandle, 1, false, MatrixState.modelMatrix, 0);
            GLES20.glEnableVertexAttribArray(shaderProgram.maPositionHandle);
            GLES20.glVertexAttribPointer(shaderProgram.maPositionHandle, 3, GLES20.GL_FLOAT, false, 0, rectBuffer.getVertexBuffer());
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, rects.size() * 6);
            GLES20.glDisableVertexAttribArray(shaderProgram.maPositionHandle);
        }
    }

    /**
     * Clears each layer and returns it to the shared pool, then starts over with one fresh layer
     * of depth 1; initLayers also sets enabled back to true.
     */
    public void reset() {
        for (int i = 0; i < layers.size(); i++) {
            DirtyRectList layer = layers.get(i);
            layer.clear();
            layerFactory.release(layer);
        }
        layers.clear();
        initLayers();
    }

    /**
     * When enabled, only sets the stencil comparison for node.layer and relies on drawStencil
     * having stamped the layers; when disabled, hands off to clipRect, which assigns and stamps
     * the node itself.
     */
    public void testClip(SpriteNode node) {
        if (isEnabled()) {
            GLErrorChecker.checkError("clipMap");
            GLES20.glEnable(GLES20.GL_STENCIL_TEST);
            GLES20.glStencilFunc(GLES20.GL_EQUAL, node.layer, stencilRef);
            GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_KEEP);
            GLPerformanceCounter.countClip();
            GLErrorChecker.checkError("clipMap");
        } else {
            clipRect(node);
        }
    }

    /**
     * Order matters: reset() turns clipping back on through initLayers, so enabled must be cleared
     * after it.
     */
    public void release() {
        reset();
        enabled = false;
    }

}
