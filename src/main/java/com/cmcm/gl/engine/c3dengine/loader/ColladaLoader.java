/*
 * Reads a COLLADA document in one pull-parser pass into geometries, named transforms and a tree of
 * nodes, and buildNode then turns that tree into scene nodes. Three independent flags track
 * whether the parser is inside a geometry, an animation or a node, and each start tag is offered
 * to all three checks. Positions, normals and UVs go into the lists inherited from SceneLoader and
 * are bundled into a Geometry at each geometry end tag. load must run before buildNode, which
 * empties those lists through clearData once it has built the tree.
 */
package com.cmcm.gl.engine.c3dengine.loader;

import android.content.Context;
import android.util.Xml;

import com.cmcm.gl.engine.c3dengine.scene.SceneNode;
import com.cmcm.gl.engine.types.Rotation;
import com.cmcm.gl.engine.types.Texture;
import com.cmcm.gl.engine.types.TexCoord;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ColladaLoader extends SceneLoader {

	private final String geometryTag = "geometry";
	private final String floatArrayTag = "float_array";
	private final String positionSemantic = "POSITION";
	private final String normalId = "Normal0";
	private final String uvId = "UV0";
	private final String trianglesTag = "triangles";
	private final String inputTag = "input";
	private final String vertexSemantic = "VERTEX";
	private final String normalSemantic = "NORMAL";
	private final String texcoordSemantic = "TEXCOORD";
	private final String primitiveTag = "p";
	private final String animationTag = "animation";
	private final String animationOutputId = "Matrix-animation-output-transform";
	private final String nodeTag = "node";
	private final String matrixTag = "matrix";
	
	private String geometryName;
	private String animationName;
	private String nodeName;

	/**
	 * Shared by every transposeMatrix call, so those calls must not overlap.
	 */
	private float[][] matrixScratch = new float[4][4];

	/**
	 * Set by setAnimationMode and stays 1 until that is called.
	 */
	private int animationMode = 1;

	private ArrayList<float[]> nodeMatrices;
	private ArrayList<float[]> animationMatrices;
	
	private Map<String, Transform> transforms;
	private List<ColladaNode> rootNodes;

	public ColladaLoader(Context context, int resourceId) {
		super(context, resourceId);
	}

	/**
	 * Splits on single spaces, so "1 2.5 -3" gives {1, 2.5, -3}. A doubled space yields an empty
	 * token that makes Float.valueOf throw, and inside load that failure surfaces as
	 * IllegalArgumentException.
	 */
	private float[] parseFloats(String data) {
		String[] vals = data.split(" ");
		float[] fvals = new float[vals.length];

		for (int i = 0; i < vals.length; i++) {
			fvals[i] = Float.valueOf(vals[i]);
		}

		return fvals;
	}

	/**
	 * Each line must hold one 16-float matrix, which is transposed in place before it is stored,
	 * so a block of n lines gives n matrices.
	 */
	private ArrayList<float[]> parseFloatRows(String data) {
		ArrayList<float[]> rows = new ArrayList<float[]>();
		String[] vals = data.split("\n");

		for (int i = 0; i < vals.length; i++) {
			float[] node = parseFloats(vals[i]);
			transposeMatrix(node);
			rows.add(node);
		}

		return rows;
	}

	/**
	 * Copies m row by row into the 4x4 scratch, then writes it back column by column, so m[c] for
	 * c = 4j + k takes old m[4k + j]; for example, m[1] becomes old m[4]. m must have exactly 16
	 * entries, because any other length indexes past the scratch or past m and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void transposeMatrix(float[] m) {
		int c = 0;
		for (int i = 0; i < m.length; i += 4) {
			matrixScratch[i / 4][0] = m[i];
			matrixScratch[i / 4][1] = m[i + 1];
			matrixScratch[i / 4][2] = m[i + 2];
			matrixScratch[i / 4][3] = m[i + 3];
		}

		c = 0;
		for (int j = 0; j < matrixScratch.length; j++) {
			for (int k = 0; k < matrixScratch[j].length; k++) {
				m[c++] = matrixScratch[k][j];
			}
		}
	}

	/**
	 * Reads the first two numbers of each line as u and v and negates v, so "0.25 0.75" gives
	 * (0.25, -0.75). Any further numbers on a line are ignored.
	 */
	private ArrayList<TexCoord> parseUvs(String data) {
		ArrayList<TexCoord> uvs = new ArrayList<TexCoord>();
		String[] vals = data.split("\n");

		for (int i = 0; i < vals.length; i++) {
			float[] fvals = parseFloats(vals[i]);
			TexCoord coordinates = new TexCoord();

			coordinates.u = fvals[0];
			coordinates.v = fvals[1] * -1;
			uvs.add(coordinates);
		}

		return uvs;
	}

	/**
	 * Used for both positions and normals: each line's first three numbers become x, y and z, and
	 * a line with fewer than three throws.
	 */
	private ArrayList<Rotation> parseVertices(String data) {
		ArrayList<Rotation> vectors = new ArrayList<Rotation>();
		String[] vals = data.split("\n");

		for (int i = 0; i < vals.length; i++) {
			float[] fvals = parseFloats(vals[i]);
			Rotation vector = new Rotation();

			vector.x = fvals[0];
			vector.y = fvals[1];
			vector.z = fvals[2];
			vectors.add(vector);
		}

		return vectors;
	}

	/**
	 * Scans the list in order and returns the first geometry whose name equals the given one, or
	 * null. A null argument matches nothing, because equals is called on the stored name.
	 */
	private Geometry findGeometry(String name) {
		for (int i = 0, size = geometries.size(); i < size; i++) {
			Geometry mesh = geometries.get(i);
			if (mesh.name.equals(name)) {
				return mesh;
			}
		}

		return null;
	}

	/**
	 * Works depth-first: each child of daeNode becomes a scene node appended to root in document
	 * order, and its own children are then added beneath it, so the scene tree mirrors the parsed
	 * tree.
	 */
	private void addChildNodes(SceneNode root, ColladaNode daeNode) {
		SceneNode childNode;

		for (int i = 0; i < daeNode.children.size(); i++) {
			ColladaNode n = daeNode.children.get(i);

			Geometry mesh = findGeometry(n.geometryName);
			childNode = mesh != null ? mesh.build(this) : new SceneNode();

			root.addChild(childNode);

			if (n.children != null) {
				addChildNodes(childNode, n);
			}
		}
	}

	/**
	 * Sets the texture on every descendant of root, but not on root itself.
	 */
	private void applyTexture(SceneNode root, com.cmcm.gl.engine.texture.Texture texture) {

		SceneNode child;
		for (int i = 0, size = root.numChildren(); i < size; i++) {
			child = (SceneNode) root.getChildAt(i);

			child.texture(texture);

			applyTexture(child, texture);
		}
	}

	/**
	 * Does the same walk as the overload above, for the other Texture type.
	 */
	private void applyTexture(SceneNode root, Texture texture) {

		SceneNode child;
		for (int i = 0, size = root.numChildren(); i < size; i++) {
			child = (SceneNode) root.getChildAt(i);

			child.texture(texture);

			applyTexture(child, texture);
		}
	}

	/**
	 * Like applyTexture, this reaches every descendant and leaves root itself unchanged.
	 */
	private void applyDepthTest(SceneNode root, boolean depthTest) {

		SceneNode child;
		for (int i = 0, size = root.numChildren(); i < size; i++) {
			child = (SceneNode) root.getChildAt(i);

			child.depthTestEnabled(depthTest);

			applyDepthTest(child, depthTest);
		}
	}

	public int getAnimationMode() {
		return animationMode;
	}

	/**
	 * Wraps each top-level parsed node and its subtree under one RootNode. Because clearData then
	 * empties geometries while rootNodes stays filled, a second call finds no geometry and builds
	 * only empty nodes.
	 */
	@Override
	public SceneNode buildNode() {
		RootNode root = new RootNode(this, 0, 0);
		ColladaNode daeNode;
		SceneNode childNode;

		for (int i = 0, size = rootNodes.size(); i < size; i++) {
			daeNode = rootNodes.get(i);

			Geometry mesh = findGeometry(daeNode.geometryName);
			// a node with no geometry of its name, such as a camera or light, stays an empty node
			childNode = mesh != null ? mesh.build(this) : new SceneNode();

			if (daeNode.children != null) {
				addChildNodes(childNode, daeNode);
			}

			root.addChild(childNode);
		}

		clearData();
		return root;
	}

	public void load(InputStream is) {
		int eventType = -1;

		// Each pass gets fresh lists here, but geometries is not reset, so geometries from an
		// earlier load remain unless buildNode has cleared them.
		animationMatrices = new ArrayList<float[]>();
		transforms = new HashMap<String, Transform>();
		rootNodes = new ArrayList<ColladaNode>();

		boolean parsingGeometry = false;
		boolean parsingAnimation = false;
		boolean parsingNode = false;

		boolean hasNormals = false;
		boolean hasUvs = false;

		// -1 means no triangles element has been seen yet in the current geometry; input and p
		// tags are ignored until it is set.
		int trianglesCount = -1;
		int vertexOffset = -1;
		int normalOffset = -1;
		int texcoordOffset = -1;
		// Counts every input inside triangles, whatever its semantic, and is passed to Primitive
		// along with the three offsets.
		int inputCount = 0;

		Primitive fPrimitive = null;
		ColladaNode currentNode = null;

		XmlPullParser parser = Xml.newPullParser();

		// The stream is closed when the parse ends. Any failure while parsing, including malformed
		// numbers or missing attributes, is rethrown as IllegalArgumentException.
		try (is) {
			parser.setInput(is, "UTF-8");
			eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String name = parser.getName();

					if (name.equals(geometryTag)) {
						geometryName = parser.getAttributeValue(null, "name");
						// Drops the last four characters of the name attribute, so "CubeMesh"
						// becomes "Cube", which is the key used at the end of load to find the
						// geometry's transform. A missing name, or one shorter than four
						// characters, throws.
						geometryName = geometryName.substring(0, geometryName.length() - 4);

						parsingGeometry = true;
					} else if (parsingGeometry) {
						if (name.equals(floatArrayTag)) {
							String id = parser.getAttributeValue(null, "id");
							// Ids are matched by substring and POSITION is tested first, so an id
							// that contains both POSITION and Normal0 is read as positions.
							if (id.contains(positionSemantic)) {
								String data = parser.nextText().trim();
								// Replaces the inherited list instead of appending to it, so a
								// geometry's own arrays replace those of the geometry before it.
								vertices = parseVertices(data);
							} else if (id.contains(normalId)) {
								hasNormals = true;
								String data = parser.nextText().trim();
								normals = parseVertices(data);
							} else if (id.contains(uvId)) {
								hasUvs = true;
								String data = parser.nextText().trim();
								uvs = parseUvs(data);
							}
						} else if (name.equals(trianglesTag)) {
							trianglesCount = Integer.parseInt(parser.getAttributeValue(null, "count"));
						} else if (name.equals(inputTag) && trianglesCount != -1) {
							inputCount += 1;
							String semantic = parser.getAttributeValue(null, "semantic");
							if (semantic != null && semantic.equals(vertexSemantic)) {
								vertexOffset = Integer.parseInt(parser.getAttributeValue(null, "offset"));
							} else if (semantic != null && semantic.equals(normalSemantic)) {
								normalOffset = Integer.parseInt(parser.getAttributeValue(null, "offset"));
							} else if (semantic != null && semantic.equals(texcoordSemantic)) {
								texcoordOffset = Integer.parseInt(parser.getAttributeValue(null, "offset"));
							}
						} else if (name.equals(primitiveTag) && trianglesCount != -1) {
							String data = parser.nextText().trim();

							fPrimitive = new Primitive(this, data, trianglesCount, hasNormals, hasUvs, inputCount,
									vertexOffset, normalOffset, texcoordOffset);
						}
					}

					// Nested animation tags keep the outermost name, since only the first start
					// tag sets it.
					if (name.equals(animationTag)) {
						if (!parsingAnimation) {
							parsingAnimation = true;
							animationName = parser.getAttributeValue(null, "name");
						}
					} else if (parsingAnimation) {
						if (name.equals(floatArrayTag)) {
							String id = parser.getAttributeValue(null, "id");

							if (id.contains(animationOutputId)) {
								String data = parser.nextText().trim();

								// An empty output array clears the name, so the end tag records no
								// transform for this animation.
								if (data == null || data.equals("")) {
									animationName = null;
								} else {
									animationMatrices = parseFloatRows(data);
								}
							}
						}
					}

					// currentNode acts as a cursor into the tree: a new node becomes its child, or
					// becomes a root when there is no cursor, and the end tag moves the cursor
					// back to the parent.
					if (name.equals(nodeTag)) {
						String id = parser.getAttributeValue(null, "name");

						nodeName = id;

						ColladaNode node = new ColladaNode(id);

						if (currentNode != null) {
							node.parent = currentNode;
							currentNode.addChild(node);
						} else {
							rootNodes.add(node);
						}

						currentNode = node;
						parsingNode = true;
					} else if (parsingNode) {
						if (name.equals(matrixTag)) {
							String data = parser.nextText().trim();

							nodeMatrices = parseFloatRows(data);

							// Keeps the first matrix set stored under this node name. An animation
							// with the same name that ends later still replaces it, because the
							// animation end tag uses put unconditionally.
							Transform transform = transforms.get(nodeName);

							// We can have multiple matrix
							if (transform == null) {
								transform = new Transform(nodeName, nodeMatrices);
								transforms.put(nodeName, transform);
							}
						}
					}
					break;

				case XmlPullParser.END_TAG:
					if (parser.getName().equalsIgnoreCase(geometryTag) && parsingGeometry) {

						Geometry mesh = new Geometry(vertices, uvs, normals);

						mesh.name = geometryName;
						mesh.count = trianglesCount;

						if (fPrimitive != null) {
							mesh.primitives.add(fPrimitive);
						}
						geometries.add(mesh);

						// Resets the per-geometry state, so the next geometry starts with no
						// primitive, no offsets and no counts.
						fPrimitive = null;
						hasNormals = false;
						hasUvs = false;
						trianglesCount = -1;
						vertexOffset = -1;
						normalOffset = -1;
						texcoordOffset = -1;
						inputCount = 0;
						parsingGeometry = false;
					}

					if (parser.getName().equalsIgnoreCase(animationTag) && parsingAnimation) {
						if (animationName != null) {
							Transform transform = new Transform(animationName, animationMatrices);
							transforms.put(animationName, transform);
						}
						parsingAnimation = false;
					}

					if (parser.getName().equalsIgnoreCase(nodeTag) && parsingNode) {
						// Walks back up the tree; reaching the top ends node parsing, so the next
						// top-level node starts a new root.
						currentNode = currentNode.parent;
						nodeName = "";
						if (currentNode == null) {
							parsingNode = false;
						}
					}

					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("bad COLLADA model", e);
		}

		// Links each geometry to the transform stored under its trimmed name, or to null when no
		// node or animation has that name.
		for (int i = 0; i < geometries.size(); i++) {
			Geometry n = geometries.get(i);
			n.transform = transforms.get(n.name);
		}
	}

	/**
	 * "MODE_STANARD" maps to 0, "MODE_LOOP" to 2, and every other string, including "MODE_REPEAT",
	 * to 1. A null mode throws.
	 */
	public void setAnimationMode(String mode) {
		if (mode.equals("MODE_STANARD")) {
			this.animationMode = 0;
		} else if (mode.equals("MODE_LOOP")) {
			this.animationMode = 2;
		} else if (mode.equals("MODE_REPEAT")) {
			this.animationMode = 1;
		} else {
			this.animationMode = 1;
		}
	}
}
