/*
 * Turns a view's draw calls into children of its display list. Each call takes a pooled sprite op,
 * places it in view coordinates and wraps it in a SpritePool entry that names its visitor. A child
 * node is its own visitor, and every other op goes to the shared OpRenderer, which at render time
 * culls the sprite and fills its screen bounds with its texture or colour.
 */
package com.cmcm.gl.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.Matrix;

import com.cmcm.gl.bitmap.BitmapHandle;
import com.cmcm.gl.engine.draw.shape.RectDrawer;
import com.cmcm.gl.engine.draw.shape.TextureDrawer;
import com.cmcm.gl.engine.drawcache.TextTexture;
import com.cmcm.gl.engine.drawcache.TextTextureCache;
import com.cmcm.gl.engine.pool.SpritePool;
import com.cmcm.gl.engine.render.BitmapItem;
import com.cmcm.gl.engine.render.RectItem;
import com.cmcm.gl.engine.render.RenderBase;
import com.cmcm.gl.engine.render2.DefaultRenderer;
import com.cmcm.gl.engine.render2.RenderVisitor;
import com.cmcm.gl.engine.render3.NodeContext;
import com.cmcm.gl.engine.render3.RenderNode;
import com.cmcm.gl.engine.render3.RenderState;
import com.cmcm.gl.engine.sprite.Renderable;
import com.cmcm.gl.engine.sprite.SpriteNode;
import com.cmcm.gl.engine.texture.Texture;
import com.cmcm.gl.engine.texture.TextureRegistry;
import com.cmcm.gl.engine.types.Color2;

/**
 * Records a view's drawing into a display list of sprite ops, in the view's coordinates: colours
 * and coloured rects as {@link RenderBase}, bitmaps and text as {@link BitmapItem}, child nodes as
 * {@link RectItem}.
 */
public class GLES20RecordingCanvas extends HardwareCanvas {
    private static final OpRenderer opRenderer = new OpRenderer();

    private final NodeContext node;
    private final RenderNode displayList;

    public GLES20RecordingCanvas(NodeContext node, RenderNode displayList) {
        this.node = node;
        this.displayList = displayList;
    }

    public NodeContext getRenderNode() {
        return node;
    }

    public RenderNode getDisplayList() {
        return displayList;
    }

    @Override
    public void drawRenderNode(NodeContext child) {
        // The child node itself is passed as this entry's visitor in place of OpRenderer.
        RectItem item = RectItem.obtain();
        item.target = child;
        add(item, child);
    }

    @Override
    public void drawColor(int color) {
        RenderBase op = RenderBase.obtain();
        op.color.setFromInt(color);
        place(op, 0, 0, displayList.getWidth(), displayList.getHeight());
    }

    @Override
    public void drawRect(float left, float top, float right, float bottom, Paint paint) {
        RenderBase op = RenderBase.obtain();
        op.color.setFromInt(paint.getColor());
        place(op, left, top, right, bottom);
    }

    /** The recorded view's size. */
    @Override
    public int getWidth() {
        return displayList.getWidth();
    }

    @Override
    public int getHeight() {
        return displayList.getHeight();
    }

    @Override
    public void drawBitmap(Bitmap bitmap, Rect src, RectF dst, Paint paint) {
        // src and paint are not used, so the whole bitmap goes to dst. TextureRegistry returns the
        // same Texture for the same bitmap, so repeated draws share one upload.
        drawTexture(TextureRegistry.obtain(bitmap), dst.left, dst.top, dst.right, dst.bottom);
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        TextTexture texture = TextTextureCache.obtainText(text, paint, this);
        if (texture != null) {
            // texture.x and texture.baseline give where the drawing origin sits inside the text
            // bitmap. For example, x = 10 and y = 50 with x offset 2 and baseline 12 gives left 8
            // and top 38.
            float left = x - texture.x;
            float top = y - texture.baseline;
            drawTexture(texture, left, top, left + texture.getWidth(), top + texture.getHeight());
        }
    }

    private void drawTexture(Texture texture, float left, float top, float right, float bottom) {
        BitmapItem op = BitmapItem.obtain();
        op.bitmap = new BitmapHandle(texture);
        place(op, left, top, right, bottom);
    }

    /** Puts the sprite at the rect (view coordinates; the sprite's own y points up). */
    private void place(SpriteNode op, float left, float top, float right, float bottom) {
        // Starting from identity means a reused pooled op keeps no old transform, and y is negated
        // because the sprite's y axis points up. For example, rect (10, 20, 110, 70) translates to
        // (10, -20) with width 100 and height 50.
        Matrix.setIdentityM(op.localMatrix, 0);
        Matrix.translateM(op.localMatrix, 0, left, -top, 0);
        op.width = right - left;
        op.height = bottom - top;
        op.matrixDirty = true;
        add(op, opRenderer);
    }

    private void add(Renderable op, RenderVisitor visitor) {
        // Each recorded op gets its own pooled entry, which pairs the sprite with the visitor that
        // draws it.
        SpritePool entry = SpritePool.obtain();
        entry.sprite = op;
        entry.renderVisitor = visitor;
        displayList.addChild(entry);
    }

    /** Culls a recorded sprite and, when it shows, fills its screen rect with its colour or texture. */
    static class OpRenderer extends DefaultRenderer {
        @Override
        public void render(int flag, Renderable r, RenderState rs) {
            // super.render runs first, and inView and screenBounds are read only after it has run.
            super.render(flag, r, rs);
            if (!r.inView) {
                return;
            }
            SpriteNode sprite = (SpriteNode) r;
            RectF rect = sprite.screenBounds;
            if (r instanceof BitmapItem) {
                Texture texture = ((BitmapItem) r).bitmap.getTexture();
                // The texture uploads on its first draw or after a context loss. TextureDrawer
                // gets integer pixel bounds rounded from the screen rect.
                texture.upload();
                TextureDrawer.drawTexture(texture.getHandle().getId(), Math.round(rect.width()),
                        Math.round(rect.height()), Math.round(rect.left), Math.round(rect.top));
            } else {
                Color2 color = ((RenderBase) r).color;
                // The colour's own alpha is multiplied by the render state's alpha; for example,
                // 255 * 0.5 rounds to 128.
                RectDrawer.drawRect(Color.argb(Math.round(color.alpha * rs.alpha), color.red, color.green,
                        color.blue), rect.left, rect.top, rect.right, rect.bottom);
            }
        }
    }
}
