/*
 * Holds one Drawable and a scale type. Each setter stores its value and invalidates. onDraw turns
 * the drawable into a bitmap and draws it into a rectangle chosen by the scale type.
 */
package com.cmcm.gl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cmcm.gl.view.GLView;

/**
 * A GL view showing an image: stretched over the view (FIT_XY) or at its own size at the view's
 * origin (MATRIX, with the identity matrix).
 */
public class GLImageView extends GLView {

    public enum ScaleType {
        MATRIX,
        FIT_XY
    }

    private Drawable drawable;
    private ScaleType scaleType = ScaleType.FIT_XY;

    public GLImageView(Context context) {
        super(context);
    }

    public void setImageResource(int resId) {
        // Resource id 0 clears the image, so nothing is drawn.
        drawable = resId == 0 ? null : getContext().getDrawable(resId);
        invalidate();
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        // Example: for a 200x100 view and a 50x50 image, FIT_XY gives (0, 0, 200, 100) and MATRIX
        // gives (0, 0, 50, 50).
        RectF dst = scaleType == ScaleType.FIT_XY
                ? new RectF(0, 0, getWidth(), getHeight())
                : new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        Bitmap bitmap;
        // A bitmap drawable is drawn from its own bitmap. Any other drawable is rendered into a
        // new ARGB bitmap of the target size on each draw. A drawable with no intrinsic size under
        // MATRIX gives an empty rectangle and draws nothing.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (dst.width() > 0 && dst.height() > 0) {
            bitmap = Bitmap.createBitmap(Math.round(dst.width()), Math.round(dst.height()), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
        } else {
            return;
        }
        // A null source rectangle takes the whole bitmap, scaled into dst.
        canvas.drawBitmap(bitmap, null, dst, null);
    }
}
