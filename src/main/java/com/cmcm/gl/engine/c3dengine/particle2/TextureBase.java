package com.cmcm.gl.engine.c3dengine.particle2;

import com.cmcm.gl.engine.c3dengine.scene.SceneNode;
import com.cmcm.gl.engine.geometry.VertexData;
import com.cmcm.gl.engine.render3.RenderState;
import com.cmcm.gl.engine.texture.Texture;

/**
 * A node that draws up to {@code max} textured quads ({@link Sprite}s) in one mesh. Each frame
 * it lays out the quads that changed: their corners (placed, scaled, rotated, moved to the
 * quad's position), or nothing for a hidden or inactive quad, and their colour times alpha.
 */
public class TextureBase extends SceneNode {
	private final Sprite[] elements;
	private float width;
	private float height;

	/** {@code sequence} changes nothing here: the quads are always laid out in element order. */
	public TextureBase(int max, boolean sequence) {
		// Four vertices and two triangles per quad, with uvs and colours and no normals.
		super(max * 4, max * 2, true, false, true);
		elements = new Sprite[max];
		for (int i = 0; i < max; i++) {
			// Corner uvs in order (0,0), (1,0), (0,1), (1,1). Points stay at zero until a quad is
			// laid out.
			vertices().addVertex(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
			vertices().addVertex(0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0);
			vertices().addVertex(0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0);
			vertices().addVertex(0, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0);
			// Triangles 0-2-3 and 0-3-1 cover the quad with the same winding.
			addFace(i * 4, i * 4 + 2, i * 4 + 3);
			addFace(i * 4, i * 4 + 3, i * 4 + 1);
		}
		vertices().commit();
	}

	/** The quad of the given index, made by {@link #createSprite()} the first time it is asked for. */
	public Sprite getElement(int index) {
		if (elements[index] == null) {
			elements[index] = createSprite();
		}
		return elements[index];
	}

	public Sprite createSprite() {
		return new Sprite();
	}

	@Override
	public int getFaceBufferLimit() {
		// Every quad is always drawn. Hidden ones sit with all four corners at the origin, so they
		// cover no pixels.
		return elements.length * 6;
	}

	public float width() {
		return width;
	}

	public void width(float width) {
		this.width = width;
	}

	public float height() {
		return height;
	}

	public void height(float height) {
		this.height = height;
	}

	/** Uploads a texture the node draws with besides its own, if it has none yet. */
	public void prepareTexture(RenderState rs, Texture texture) {
		// Uploads on the calling thread, so this call belongs on the GL thread.
		texture.upload();
	}

	/** Hides every quad. */
	public void cleanTexture() {
		for (Sprite sprite : elements) {
			if (sprite != null) {
				// Marking the transform dirty makes the next prepare collapse the quad.
				sprite.deactivate();
				sprite.markTransformDirty();
			}
		}
	}

	public void reset() {
		cleanTexture();
	}

	@Override
	public void prepare(RenderState rs) {
		VertexData.Floats colors = vertices().colors();
		for (int i = 0; i < elements.length; i++) {
			Sprite sprite = elements[i];
			if (sprite == null) {
				continue;
			}
			// Only changed quads are rewritten, and each one marks the whole points buffer for
			// upload.
			if (sprite.isTransformDirty()) {
				if (sprite.isActive() && sprite.visible) {
					sprite.computeCorners();
					sprite.scaleCorners();
					sprite.applyRotation();
					// These steps run in this order, each on the corners the last one left.
					sprite.syncCornersToPosition();
					points().set(i * 4, sprite.topLeftCorner);
					points().set(i * 4 + 1, sprite.topRightCorner);
					points().set(i * 4 + 2, sprite.bottomLeftCorner);
					points().set(i * 4 + 3, sprite.bottomRightCorner);
				} else {
					for (int k = 0; k < 4; k++) {
						// A collapsed quad has zero area and draws nothing.
						points().set(i * 4 + k, 0, 0, 0);
					}
				}
				sprite.clearTransformDirty();
				updatePointsVBO();
			}
			if (sprite.isColorDirty()) {
				// Premultiplied colour, where alpha is colour alpha times sprite alpha, both
				// 0..255. Example: 255 and 128 give about 0.5, and red 255 becomes about 0.5.
				float alpha = sprite.color.alpha / 255f * sprite.getAlpha() / 255f;
				for (int k = 0; k < 4; k++) {
					colors.set(i * 4 + k, sprite.color.red / 255f * alpha, sprite.color.green / 255f * alpha,
							sprite.color.blue / 255f * alpha, alpha);
				}
				sprite.clearColorDirty();
			}
		}
		// The node's matrix and its children are prepared after the quads.
		super.prepare(rs);
	}
}
