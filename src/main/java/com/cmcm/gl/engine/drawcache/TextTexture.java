/*
 * Text rendered into a pooled bitmap and uploaded as a GL texture, together with the inputs that
 * decide whether a cached copy can be reused. prepare captures text size, color, typeface and
 * whether the owning view draws a shadow. matches compares those values with a new request. upload
 * draws through createBitmap and sends the result to GL only while the texture id is 0. Instances
 * come from a static pool via obtain.
 */
package com.cmcm.gl.engine.drawcache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.opengl.GLES20;

import com.cmcm.gl.engine.GLEngine;
import com.cmcm.gl.engine.log.Logger;
import com.cmcm.gl.engine.texture.BitmapProvider;
import com.cmcm.gl.engine.texture.Texture;
import com.cmcm.gl.engine.texture.TextureUploader;
import com.cmcm.gl.view.GLES20RecordingCanvas;
import com.cmcm.gl.widget.GLTextViewExt;

import java.lang.ref.WeakReference;

public class TextTexture extends Texture implements BitmapProvider{
    public String text;
    public int x;
    public int baseline;
    /**
     * Either the caller's own paint, when shadowed, or a private copy built in prepare.
     */
    public Paint paint;
    public float textSize;
    public int color;
    public boolean shadowed = false;
    /**
     * Held weakly. matches compares it by identity through get(), so once the typeface has been
     * collected it never equals a non-null request typeface.
     */
    public WeakReference<Typeface> typeface;
    private static TexturePool texturePool = new TexturePool();
    private static BitmapPool bitmapPool = new BitmapPool();
    
    public static TextTexture obtain(){
    	return (TextTexture) texturePool.obtain();
    }
    
    TextTexture(){
        super(1);
    }

    /**
     * A shadow counts only when the render node's owner is a GLTextViewExt with a nonzero shadow
     * alpha and a positive radius. A null canvas or any other owner gives false.
     */
    private boolean hasShadow(GLES20RecordingCanvas recordingCanvas){
        boolean shadowEnabled = false;
        if(recordingCanvas != null){
            Object owner = recordingCanvas.getRenderNode().getOwner();
            if (owner instanceof GLTextViewExt){
                GLTextViewExt textView = (GLTextViewExt) owner;
                int shadowColor = textView.getShadowColor();
                float shadowRadius = textView.getShadowRadius();
                boolean alpha = Color.alpha(shadowColor) != 0;
                boolean radius = shadowRadius > 0;
                shadowEnabled = alpha && radius;
            }
        }
        return shadowEnabled;
    }

    @Override
    public void upload() {
        if(texture.getId() == 0){
            // createBitmap reads the size, text, x, baseline and paint, so all of these must be
            // set first, as TextTextureCache does before caching.
            Bitmap bitmap = createBitmap();
            setBitmap(bitmap);
            try {
                TextureUploader.uploadBitmap(texture, bitmap, false);
            } catch (Exception e) {
                int textureId;
                boolean isValid;

                // -1 is reported as the id when there is no texture object, so building the
                // message cannot fail on it.
                if (texture == null) {
                    textureId = -1;
                } else {
                    textureId = texture.getId();
                }
                isValid = GLES20.glIsTexture(textureId);

                String strMsg = "invalid Bitmap format :" + bitmap.getConfig().toString() +
                        "   textureId:" + textureId + "   isValid:" + isValid + "   width:" +
                        bitmap.getWidth() + "   height:" + bitmap.getHeight() +
                        " textLength:" + text.length() + "  text:" + text;

                IllegalArgumentException exp = new IllegalArgumentException(strMsg);
                // With no engine, or no state listener, the failure is thrown as an
                // IllegalArgumentException. With a listener it is only logged, and upload returns
                // normally.
                if(GLEngine.getInstance() == null){
                    throw exp;
                }
                Logger stateListener = GLEngine.getInstance().getStateListener();
                if(stateListener == null){
                    throw exp;
                }
                stateListener.log(strMsg);
            }
        }
    }

    @Override
    public boolean isOpaque() {
        // The background is cleared to transparent, so the text texture needs blending.
        return false;
    }

    @Override
    public Bitmap createBitmap() {
        // The bitmap is taken from a pool at the texture's current size, so setWidth and setHeight
        // must already have run.
        Bitmap bitmap = bitmapPool.obtain(getWidth(), getHeight());

        Canvas canvas = new Canvas(bitmap);

        // A pooled bitmap can still hold earlier pixels, so it is cleared to transparent before
        // the text is drawn.
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR);
        // x and baseline offset the glyphs so that their bounds start one pixel inside the bitmap.
        canvas.drawText(text, x, baseline, paint);

        return bitmap;
    }

    public void prepare(GLES20RecordingCanvas recordingCanvas, Paint paint) {
        textSize = paint.getTextSize();
        color = paint.getColor();
        shadowed = hasShadow(recordingCanvas);
        Typeface tf = paint.getTypeface();
        if(tf != null) {
            this.typeface = new WeakReference<>(paint.getTypeface());
        }
        // When shadowed, the caller's paint is kept as is, so all of its settings are used when
        // drawing. Otherwise a fresh anti-aliased paint copies only size, color and typeface.
        if(shadowed){
            this.paint = paint;
        } else {
            this.paint = new Paint();
            this.paint.setTextSize(textSize);
            this.paint.setColor(paint.getColor());
            this.paint.setTypeface(paint.getTypeface());
            this.paint.setAntiAlias(true);
        }
    }

    /**
     * Text, size and color must be equal first. A null request typeface then matches only an entry
     * with no stored typeface, while a non-null one needs the very same instance. In both cases
     * the stored shadow state must agree with hasShadow for this canvas.
     */
    public boolean matches(String text, Paint paint, GLES20RecordingCanvas recordingCanvas) {
        boolean isMatch = true;
        if(text.equals(this.text) &&
                textSize == paint.getTextSize() &&
                color == paint.getColor()
                ){
            if(paint.getTypeface() == null){
                isMatch = this.typeface == null && shadowed == hasShadow(recordingCanvas);
            }else if(this.typeface == null) {
                isMatch = false;
            }else{
                boolean shadowedMatch = shadowed == hasShadow(recordingCanvas);
                boolean typefaceMatch = paint.getTypeface() == this.typeface.get();
                isMatch = shadowedMatch && typefaceMatch;
            }
        }else{
            isMatch = false;
        }
        return isMatch;
    }
}
