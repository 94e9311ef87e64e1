/*
 * Wraps Glide 3 loads into an ImageView: plain, resized with a centre crop, and circle-cropped
 * from a URL string, a resource id or a file. Each circle load builds a CircleTransform with a
 * ring width of 0, 1 or 2 dp, which it turns into pixels with the context's density, and Glide
 * runs it on the decoded bitmap before display. The ring width is part of the transform's id, so
 * cached results with different rings are kept apart.
 */
package com.daltedex.cookbook.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.File;

/**
 * Glide 3 loads into an ImageView. The circle loads crop to a circle, with or without a white ring.
 */
public class GlideUtils {
    /**
     * Ring width for the bordered circle loads; at density 3 it becomes 6 px.
     */
    private static final int BORDER_DP = 2;
    /**
     * Thinner ring, used only by LoadSmallCircleImageWithBorder.
     */
    private static final int SMALL_BORDER_DP = 1;

    public static void LoadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    public static void LoadImageWithSize(Context context, String url, int width, int height, ImageView imageView) {
        // override fixes the decoded size in pixels and centerCrop fills that box, cutting off
        // whatever lies outside its aspect ratio.
        Glide.with(context).load(url).override(width, height).centerCrop().into(imageView);
    }

    public static void LoadCircleImageFormNet(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).bitmapTransform(new CircleTransform(context, 0)).into(imageView);
    }

    public static void LoadCircleImageFormNet(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).bitmapTransform(new CircleTransform(context, 0)).into(imageView);
    }

    public static void LoadCircleImageFormNet(Context context, File file, ImageView imageView) {
        Glide.with(context).load(file).bitmapTransform(new CircleTransform(context, 0)).into(imageView);
    }

    public static void LoadCircleImageFormNetWithBorder(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).bitmapTransform(new CircleTransform(context, BORDER_DP)).into(imageView);
    }

    public static void LoadCircleImageWithBorder(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).bitmapTransform(new CircleTransform(context, BORDER_DP)).into(imageView);
    }

    public static void LoadCircleImageNoBorder(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).bitmapTransform(new CircleTransform(context, 0)).into(imageView);
    }

    public static void LoadSmallCircleImageWithBorder(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).bitmapTransform(new CircleTransform(context, SMALL_BORDER_DP)).into(imageView);
    }

    /**
     * Scales the bitmap to fill a circle of the target size, centred, and draws a white ring of
     * borderDp inside its edge (none for 0). Glide 3 has no circle transformation of its own.
     */
    private static class CircleTransform extends BitmapTransformation {
        /**
         * Ring width in pixels, fixed at construction from the density of the context passed in.
         */
        private final float mBorderWidth;

        CircleTransform(Context context, int borderDp) {
            super(context);
            mBorderWidth = borderDp * context.getResources().getDisplayMetrics().density;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // The shorter source side; scaling it to the output size makes the image cover the
            // whole circle.
            int srcSize = Math.min(toTransform.getWidth(), toTransform.getHeight());
            // A non-positive target size falls back to the source's shorter side, so the output is
            // never a zero-sized bitmap.
            int size = outWidth > 0 && outHeight > 0 ? Math.min(outWidth, outHeight) : srcSize;
            // Reuses a size-by-size bitmap from Glide's pool when one is free, else allocates a
            // new one.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            float scale = size / (float) srcSize;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            // Centres the scaled image. Example: a 400x300 source with a 150 px target gives scale
            // 0.5, a 200x150 image and a shift of (150 - 200) / 2 = -25 on x and 0 on y, so the
            // middle 150 columns show.
            matrix.postTranslate((size - toTransform.getWidth() * scale) / 2f, (size - toTransform.getHeight() * scale) / 2f);
            BitmapShader shader = new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(matrix);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(shader);
            Canvas canvas = new Canvas(result);
            float radius = size / 2f;
            // Only the disc is painted through the shader; nothing is drawn outside it.
            canvas.drawCircle(radius, radius, radius, paint);
            if (mBorderWidth > 0) {
                Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setColor(Color.WHITE);
                borderPaint.setStrokeWidth(mBorderWidth);
                // A stroke is centred on its path, so a radius smaller by half the width keeps the
                // ring inside the bitmap: a 6 px ring on 150 px is drawn at radius 72 and covers
                // 69 to 75.
                canvas.drawCircle(radius, radius, radius - mBorderWidth / 2f, borderPaint);
            }
            return result;
        }

        @Override
        public String getId() {
            // Glide keys cached transformed results by this id, so 0, 1 and 2 dp rings get
            // separate entries.
            return "GlideUtils.CircleTransform" + mBorderWidth;
        }
    }
}
