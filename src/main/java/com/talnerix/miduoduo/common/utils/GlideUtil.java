/*
 * Loads images into ImageView instances through Glide, with overloads for a remote path or a local
 * File. String paths first go through convertPath, which puts the configured API host in front of
 * relative paths. The general overloads center-crop, while circle and round apply CircleTransform
 * or RoundTransform instead. Overloads without a placeholder argument use the shared default
 * drawable, and every overload except the File-with-placeholder variant of general plays the list
 * animation.
 */
package com.talnerix.miduoduo.common.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.talnerix.miduoduo.common.R;
import com.talnerix.miduoduo.common.glide.CircleTransform;
import com.talnerix.miduoduo.common.glide.RoundTransform;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;

import java.io.File;

public class GlideUtil {
    // 赋值完整的图片路径
    private static String convertPath(String url) {
        // Anything starting with "http" is left as is, which also covers "https" addresses. A
        // relative path such as "/img/a.png" becomes the API_HOST value followed by "/img/a.png".
        // A null url is returned unchanged.
        if (url != null && !url.startsWith("http")) {
            url = RestRetrofit.getConfiguration(ConfigKeys.API_HOST) + url;
        }
        return url;
    }

    public static void general(Context context, ImageView imageView, String url) {
        Glide.with(context)
                .load(convertPath(url))
                .centerCrop()
                .placeholder(R.drawable.chanping_liebiao)
                .animate(R.anim.anim_list)
                .into(imageView);
    }

    public static void general(Context context, ImageView imageView, String url, int placeHolder) {
        Glide.with(context)
                .load(convertPath(url))
                .centerCrop()
                .placeholder(placeHolder)
                .animate(R.anim.anim_list)
                .into(imageView);
    }

    /**
     * Local files skip convertPath because no host is needed.
     */
    public static void general(Context context, ImageView imageView, File file) {
        Glide.with(context)
                .load(file)
                .placeholder(R.drawable.chanping_liebiao)
                .centerCrop()
                .animate(R.anim.anim_list)
                .into(imageView);
    }

    public static void general(Context context, ImageView imageView, File file, int placeHolder) {
        // Unlike the other overloads, this one sets no animation.
        Glide.with(context).load(file).centerCrop().placeholder(placeHolder).into(imageView);
    }

    public static void circle(Context context, ImageView imageView, String url) {
        Glide.with(context)
                .load(convertPath(url))
                .placeholder(R.drawable.chanping_liebiao)
                .transform(new CircleTransform(context))
                .animate(R.anim.anim_list)
                .into(imageView);
    }

    public static void circle(Context context, ImageView imageView, String url, int placeHolder) {
        Glide.with(context)
                .load(convertPath(url))
                .placeholder(placeHolder)
                .transform(new CircleTransform(context))
                .animate(R.anim.anim_list)
                .into(imageView);
    }

    public static void circle(Context context, ImageView imageView, File file, int placeHolder) {
        Glide.with(context)
                .load(file)
                .placeholder(placeHolder)
                .transform(new CircleTransform(context))
                .animate(R.anim.anim_list)
                .into(imageView);
    }

    public static void round(Context context, ImageView imageView, String url) {
        Glide.with(context)
                .load(convertPath(url))
                .placeholder(R.drawable.chanping_liebiao)
                .transform(new RoundTransform(context))
                .animate(R.anim.anim_list)
                .into(imageView);
    }

    public static void round(Context context, ImageView imageView, String url, int placeHolder) {
        Glide.with(context)
                .load(convertPath(url))
                .placeholder(placeHolder)
                .transform(new RoundTransform(context))
                .animate(R.anim.anim_list)
                .into(imageView);
    }

}
