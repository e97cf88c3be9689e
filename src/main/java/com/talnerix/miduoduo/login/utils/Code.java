/*
 * Draws a four-character captcha on a 200 by 80 bitmap and keeps the drawn text in mCode. getCode
 * therefore matches only the most recent createBitmap and returns null before the first call.
 */
package com.talnerix.miduoduo.login.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：each createBitmap() draws a new random code, which getCode() then answers.
 */
public class Code {
    private static final String CHARS = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static final int LENGTH = 4;

    private final Random mRandom = new Random();
    private String mCode;

    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(HEIGHT * 0.6f);
        mCode = "";
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(Color.rgb(mRandom.nextInt(150), mRandom.nextInt(150), mRandom.nextInt(150)));
            String c = String.valueOf(CHARS.charAt(mRandom.nextInt(CHARS.length())));
            // Characters sit 45 px apart from x 20 (20, 65, 110, 155), with baselines between 56
            // and 65. Text size 48 and color channels below 150 keep them darker than the 238 grey
            // background.
            canvas.drawText(c, 20 + i * 45, HEIGHT * 0.7f + mRandom.nextInt(10), paint);
            mCode += c;
        }
        return bitmap;
    }

    public String getCode() {
        return mCode;
    }
}
