/*
 * Parses a small inline COLLADA document into a tree of SceneNodes. Geometry is matched to each
 * visual-scene node by name, each node is placed by its matrix, and an animation replaces that
 * matrix frame by frame. load builds the tree with an optional animation mode, and frameX samples
 * a node's x translation before each prepare call.
 */
package com.cmcm.gl.engine.c3dengine.loader;

import static org.junit.Assert.assertEquals;

import com.cmcm.gl.engine.c3dengine.scene.SceneNode;
import com.cmcm.gl.engine.render3.RenderState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class ColladaLoaderTest {
    // FBX-style COLLADA: one vertex or matrix a line; "Tri" is animated (x 5 then 7) and has a node matrix (x 2)
    private static final String DAE = "<COLLADA><library_geometries>"
            + "<geometry name=\"TriMesh\"><mesh>"
            + "<source><float_array id=\"Tri-POSITION-array\">0 0 0\n1 0 0\n0 1 0</float_array></source>"
            + "<source><float_array id=\"Tri-UV0-array\">0 0\n1 0\n0 1</float_array></source>"
            + "<triangles count=\"1\"><input semantic=\"VERTEX\" offset=\"0\"/><input semantic=\"TEXCOORD\" offset=\"1\"/>"
            + "<p>0 0 1 1 2 2</p></triangles></mesh></geometry>"
            + "<geometry name=\"LegMesh\"><mesh>"
            + "<source><float_array id=\"Leg-POSITION-array\">0 0 1\n0 2 1\n2 0 1</float_array></source>"
            + "<triangles count=\"1\"><input semantic=\"VERTEX\" offset=\"0\"/><p>2 1 0</p></triangles></mesh></geometry>"
            + "</library_geometries><library_animations><animation name=\"Tri\"><source>"
            + "<float_array id=\"Tri-Matrix-animation-output-transform-array\">"
            + "1 0 0 5 0 1 0 0 0 0 1 0 0 0 0 1\n1 0 0 7 0 1 0 0 0 0 1 0 0 0 0 1</float_array>"
            + "</source></animation></library_animations><library_visual_scenes><visual_scene>"
            + "<node name=\"Tri\"><matrix>1 0 0 2 0 1 0 0 0 0 1 0 0 0 0 1</matrix>"
            + "<node name=\"Leg\"><matrix>1 0 0 0 0 1 0 3 0 0 1 0 0 0 0 1</matrix></node></node>"
            + "</visual_scene></library_visual_scenes></COLLADA>";

    /**
     * A null mode skips setAnimationMode and leaves the loader's default. buildNode returns the
     * root, whose children are the visual scene's top-level nodes.
     */
    private static SceneNode load(String mode) {
        ColladaLoader loader = new ColladaLoader(null, 0);
        if (mode != null) {
            loader.setAnimationMode(mode);
        }
        loader.load(new ByteArrayInputStream(DAE.getBytes()));
        return loader.buildNode();
    }

    /** The x translation of the node's transform over its first frames. */
    private static float[] frameX(SceneNode node, int frames) {
        float[] x = new float[frames];
        RenderState rs = new RenderState();
        for (int i = 0; i < frames; i++) {
            // Element 12 of the column-major matrix is the x translation. It is read before
            // prepare, so x[0] is the state before any frame.
            x[i] = ((Geometry.MeshNode) node).currentMatrix()[12];
            node.prepare(rs);
        }
        return x;
    }

    @Test
    public void aDaeBecomesANodeTreeOfMeshesPlacedByTheirTransforms() {
        SceneNode root = load(null);
        // Tri is the only top-level node, and Leg hangs under it as it is nested in the visual
        // scene.
        assertEquals(1, root.numChildren());
        SceneNode tri = (SceneNode) root.getChildAt(0);
        SceneNode leg = (SceneNode) tri.getChildAt(0);
        // One triangle gives 3 corners in the face buffer.
        assertEquals(3, tri.getFaceBufferLimit());
        // Corners follow the <p> list 0, 1, 2, so corner 1 is vertex 1,0,0 and corner 2 is vertex
        // 0,1,0.
        assertEquals(1, tri.points().get(1).x, 0);
        assertEquals(1, tri.points().get(2).y, 0);
        assertEquals(-1, tri.uvs().get(5), 0); // v of the third corner, negated
        assertEquals(2, leg.points().get(0).x, 0); // <p> order: corner 0 is vertex 2
        // Every Leg vertex has z 1, whatever order the corners take.
        assertEquals(1, leg.points().get(2).z, 0);
        // The matrix text lists 3 as the fourth entry of its second row; in column-major order
        // that entry sits at index 13.
        assertEquals(3, ((Geometry.MeshNode) leg).currentMatrix()[13], 0); // its node matrix, column-major
    }

    @Test
    public void nodesWithoutGeometrySuchAsGroupsOrCamerasAreEmptyNodes() {
        ColladaLoader loader = new ColladaLoader(null, 0);
        // The replacement adds a Group node with Camera and Leg children after Tri, so Group
        // becomes root child 1.
        loader.load(new ByteArrayInputStream(DAE.replace("</visual_scene>",
                "<node name=\"Group\"><node name=\"Camera\"/><node name=\"Leg\"/></node></visual_scene>").getBytes()));
        SceneNode group = (SceneNode) loader.buildNode().getChildAt(1);
        // Group and Camera have no geometry of their own name, so both have 0 faces. The second
        // node named Leg picks up the Leg mesh again, with 3 faces.
        assertEquals(0, group.getFaceBufferLimit());
        assertEquals(0, ((SceneNode) group.getChildAt(0)).getFaceBufferLimit());
        assertEquals(3, ((SceneNode) group.getChildAt(1)).getFaceBufferLimit());
    }

    @Test
    public void theAnimationWinsOverTheNodeMatrixAndPlaysByTheMode() {
        // With two animation frames, MODE_REPEAT plays 5, 7 and then wraps back to 5.
        float[] repeat = frameX((SceneNode) load("MODE_REPEAT").getChildAt(0), 3);
        // The mode string is passed as spelled here. In this mode the run stays on its last frame,
        // 7.
        float[] once = frameX((SceneNode) load("MODE_STANARD").getChildAt(0), 3);
        // x[0] is already the animation's 5 before any prepare, so the node matrix's 2 never
        // shows.
        assertEquals(5, repeat[0], 0); // not the node matrix's 2
        assertEquals(7, repeat[1], 0);
        assertEquals(5, repeat[2], 0);
        assertEquals(7, once[2], 0);
    }
}
