/*
 * Sprite batch whose elements are PageTransform instances, handed out in order by nextElement from
 * a moving index. The index sets how many faces get drawn, so reset, setIndex and nextElement
 * together decide what is rendered. An optional extra texture is prepared before the base
 * preparation and bound on texture unit 1 after the base texture draw. An optional ShaderHandler
 * runs when the shader is bound.
 */
package com.android.inputmethod.keyboard.glEffect.animation;

import android.opengl.GLES20;

import com.cmcm.gl.engine.c3dengine.particle2.Sprite;
import com.cmcm.gl.engine.c3dengine.particle2.TextureBase;
import com.cmcm.gl.engine.render3.RenderState;
import com.cmcm.gl.engine.gl.TextureProvider;
import com.cmcm.gl.engine.texture.Texture;

public class TextureSprite extends TextureBase implements TextureProvider {

    private float widthValue;
    private float heightValue;
    private int index = 0;
    private ShaderHandler handler;
    private Texture texture;

    public TextureSprite(int max) {
        this(max, true);
    }

    public TextureSprite(int max, boolean seqence) {
        super(max, seqence);

        // Starting at max makes the face limit cover all max elements until reset or setIndex
        // lowers it.
        index = max;
    }

    public PageTransform nextElement() {
        // The cast holds because createSprite supplies PageTransform elements.
        PageTransform sprite = (PageTransform) getElement(index);
        index++;

        return sprite;
    }

    @Override
    public void drawTexture() {
        super.drawTexture();
        
        // Bind the extra texture on texture unit 1
        if(texture != null)
        {
            int id = texture.getHandle().getId();
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id);
        }
    }

    @Override
    public int getFaceBufferLimit() {
        // Six entries (2 × 3) per element, e.g. index 5 gives 30.
        return index * 2 * 3;
    }

    @Override
    public float height() {
        return heightValue;
    }

    @Override
    public void height(float v) {
        heightValue = v;
    }

    @Override
    public void onBindShader() {
        if (handler != null) {
            handler.handle(this);
        }
    }

    @Override
    public void prepare(RenderState renderState) {
        if(texture != null) {
            this.prepareTexture(renderState, texture);
        }

        super.prepare(renderState);
    }

    @Override
    public float width() {
        return widthValue;
    }

    @Override
    public void width(float v) {
        widthValue = v;
    }

    public PageTransform createElement() {
        return new PageTransform();
    }

    @Override
    public Sprite createSprite() {
        return createElement();
    }

    @Override
    public void reset() {
        // After reset, nextElement hands out from element 0 again.
        index = 0;
        cleanTexture();
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setHandler(ShaderHandler handler) {
        this.handler = handler;
    }
}
