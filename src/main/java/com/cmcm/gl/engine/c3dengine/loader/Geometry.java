package com.cmcm.gl.engine.c3dengine.loader;

import android.opengl.Matrix;

import com.cmcm.gl.engine.c3dengine.scene.SceneNode;
import com.cmcm.gl.engine.render3.RenderState;
import com.cmcm.gl.engine.types.Rotation;
import com.cmcm.gl.engine.types.TexCoord;

import java.util.ArrayList;
import java.util.List;

/**
 * A geometry read from a COLLADA file: its vertex and texture coordinate lists, its triangles,
 * and the transform of its name. {@link #build} makes the mesh node.
 */
public class Geometry {
	public String name;
	public int count;
	public final List<Primitive> primitives = new ArrayList<Primitive>();
	public Transform transform;

	private final ArrayList<Rotation> vertices;
	private final ArrayList<TexCoord> uvs;

	public Geometry(ArrayList<Rotation> vertices, ArrayList<TexCoord> uvs, ArrayList<Rotation> normals) {
		this.vertices = vertices;
		this.uvs = uvs;
	}

	/**
	 * A node with one vertex per triangle corner. A still transform is applied as the node's
	 * matrix; an animated one plays a matrix a frame, as the loader's animation mode says.
	 */
	public SceneNode build(ColladaLoader loader) {
		// Counts corners over all primitives first, because the node's buffers are sized once.
		int corners = 0;
		boolean hasUvs = false;
		for (Primitive primitive : primitives) {
			corners += primitive.vertexIndices.length;
			// UVs are on if any primitive has them. Corners without them get (0, 0).
			hasUvs |= primitive.uvIndices != null;
		}
		MeshNode node = new MeshNode(corners, hasUvs, transform, loader.getAnimationMode());
		// The first vertex of the current primitive, so the indices of different primitives never
		// overlap.
		int at = 0;
		for (Primitive primitive : primitives) {
			for (int i = 0; i < primitive.vertexIndices.length; i++) {
				Rotation v = vertices.get(primitive.vertexIndices[i]);
				TexCoord uv = primitive.uvIndices != null ? uvs.get(primitive.uvIndices[i]) : null;
				node.vertices().addVertex(v.x, v.y, v.z, uv != null ? uv.u : 0, uv != null ? uv.v : 0,
						0, 0, 0, 1, 1, 1, 1);
			}
			// Vertices are not shared: corner i of the primitive is vertex at + i, three per
			// triangle.
			for (int i = 0; i < primitive.vertexIndices.length; i += 3) {
				node.addTriangle(at + i, at + i + 1, at + i + 2);
			}
			at += primitive.vertexIndices.length;
		}
		node.vertices().commit();
		return node;
	}

	/** A mesh node drawn through its transform: 0 plays the frames once, 1 repeats them, 2 goes back and forth. */
	static class MeshNode extends SceneNode {
		final Transform transform;
		final int animationMode;
		final float[] scratch = new float[16];
		int frame;

		MeshNode(int corners, boolean hasUvs, Transform transform, int animationMode) {
			// One vertex per corner and one face per three corners.
			super(corners, corners / 3, hasUvs, false, false);
			this.transform = transform;
			this.animationMode = animationMode;
		}

		void addTriangle(int a, int b, int c) {
			addFace(a, b, c);
		}

		/** The matrix of the current frame. */
		float[] currentMatrix() {
			// Mode 0 holds the last matrix and mode 1 wraps. In mode 2 with n 4 the period is 6,
			// and frames 0..5 give 0, 1, 2, 3, 2, 1. A single matrix always gives 0.
			int n = transform.matrices.size();
			int index;
			if (animationMode == 0) {
				index = Math.min(frame, n - 1);
			} else if (animationMode == 2 && n > 1) {
				int period = 2 * (n - 1);
				index = frame % period < n ? frame % period : period - frame % period;
			} else {
				index = frame % n;
			}
			return transform.matrices.get(index);
		}

		@Override
		protected void computeMatrix(float[] parentMatrix, float[] out) {
			// Without a transform, only the node's own position, rotation and scale apply.
			if (transform == null) {
				super.computeMatrix(parentMatrix, out);
				return;
			}
			// Goes through scratch because multiplyMM's result must not overlap its inputs. The
			// frame matrix is applied last, in local space.
			super.computeMatrix(parentMatrix, scratch);
			Matrix.multiplyMM(out, 0, scratch, 0, currentMatrix(), 0);
		}

		@Override
		public void prepare(RenderState rs) {
			super.prepare(rs);
			// Advances after the matrix is computed, so the first draw shows frame 0.
			frame++;
		}
	}
}
