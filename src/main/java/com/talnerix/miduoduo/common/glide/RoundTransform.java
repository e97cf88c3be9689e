/*
 * Copies the whole source into a bitmap of the same size, drawn as a rounded rectangle whose
 * corner radius is 4dp converted to pixels for the device.
 */
package com.talnerix.miduoduo.common.glide;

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
 * Glide transformation that rounds the corners of the whole image (radius 4dp).
 */
public class RoundTransform extends BitmapTransformation {
    private static final float RADIUS_DP = 4f;

    private final float radius;

    public RoundTransform(Context context) {
        super(context);
        // Example: density 3 gives a 12px radius.
        radius = RADIUS_DP * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        // The pool returns null when it holds no bitmap of this size.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader is not shifted, so the image maps one to one onto the rectangle and only the
        // corners are cut.
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Including the radius keeps cached results apart when it differs, e.g. 12.0 at density 3.
        return getClass().getName() + radius;
    }
}
