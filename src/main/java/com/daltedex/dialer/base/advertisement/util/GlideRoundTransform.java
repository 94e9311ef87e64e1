/*
 * Glide 3 transformation that paints the loaded bitmap through a shader into a rounded rectangle
 * of the same size, with the corner radius given in dp and turned into pixels once with the
 * context's density.
 */
package com.daltedex.dialer.base.advertisement.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Rounds the corners of a loaded bitmap. Put it after a crop, since it keeps the bitmap's size.
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Corner radius in pixels; a radiusDp of 8 at density 2 gives 16.
     */
    private final float mRadius;

    public GlideRoundTransform(Context context, int radiusDp) {
        super(context);
        mRadius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The target size is ignored; the output is always exactly the input's size.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The area outside the rounded corners is not drawn.
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Adding the radius to the id keeps Glide's cache entries for different radii apart.
        return getClass().getName() + mRadius;
    }
}
