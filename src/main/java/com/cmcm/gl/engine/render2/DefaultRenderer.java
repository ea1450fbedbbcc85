/*
 * Renders one sprite node per call: it culls the node against the render state, rebuilds its world
 * matrix only when the view or the node changed, then draws it. The clip and face-culling helpers
 * set GL state from flags that render leaves on the node, and endRender uploads the node's mesh.
 */
package com.cmcm.gl.engine.render2;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.cmcm.gl.engine.GLPerformanceCounter;
import com.cmcm.gl.engine.clip.RenderNode;
import com.cmcm.gl.engine.culling.VisibilityCuller;
import com.cmcm.gl.engine.render3.RenderState;
import com.cmcm.gl.engine.sprite.Renderable;
import com.cmcm.gl.engine.sprite.SpriteNode;

public class DefaultRenderer implements RenderVisitor {

    public DefaultRenderer() {
    }

    public void testClip(SpriteNode sn) {
        // Only partly visible nodes need the clip test, and disableClip uses the same check to
        // undo it.
        if (sn.partlyVisible) {
            RenderNode.testCurrentClip(sn);
        }
    }

    public void applyCulling(SpriteNode sn) {
        // Mirroring reverses triangle winding, so back-face culling is turned off for such nodes
        // and they are counted as two-sided.
        if (sn.mirrored) {
            GLPerformanceCounter.countTwoSide();
            GLES20.glDisable(GLES20.GL_CULL_FACE);
        } else {
            GLES20.glEnable(GLES20.GL_CULL_FACE);
        }
    }

    public void disableClip(SpriteNode sn) {
        if (sn.partlyVisible) {
            RenderNode.disableCurrentClip();
        }
    }

    @Override
    public void onBegin(int flag, Renderable r) {
    }

    @Override
    public void render(int flag, Renderable r, RenderState rs) {
        SpriteNode sn = (SpriteNode) r;

        sn.inView = VisibilityCuller.cullNode(sn, rs);
        if (sn.inView) {
            // worldMatrix = projectionView × local is rebuilt only when either one changed; a
            // still node under an unchanged camera keeps last frame's matrix.
            if (rs.matrixChanged || sn.matrixDirty) {
                Matrix.multiplyMM(sn.worldMatrix, 0, rs.projectionViewMatrix, 0, sn.localMatrix, 0);
                sn.matrixDirty = false;
                GLPerformanceCounter.countVMatrix();
            }

            sn.draw(flag);

            // The flag is recorded after draw, for later applyCulling calls.
            if (rs.mirrored) {
                sn.mirrored = true;
            } else {
                sn.mirrored = false;
            }
        } else {
            // View changes are skipped while the node is off-screen, so it is marked dirty to
            // force a rebuild when it comes back into view.
            sn.matrixDirty = true;
        }
    }

    public void endRender(SpriteNode r) {
        r.mesh.upload();
        r.mesh.attachSprite(r);
    }

}
