/*
 * Renders one banner page. createView builds a center-cropped ImageView and keeps it in a field.
 * UpdateUI later fills that same view with the banner's title as content description and its image
 * through GlideUtil.
 */
package com.talnerix.miduoduo.mall.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.talnerix.miduoduo.common.utils.GlideUtil;
import com.talnerix.miduoduo.mall.bean.BannerBean;

/**
 * Banner page holder for the mall home: the banner's picture.
 */
public class BannerHolderView implements Holder<BannerBean> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerBean data) {
        // Relies on createView having run first on this holder; before that imageView is null.
        imageView.setContentDescription(data.getTitle());
        GlideUtil.general(context, imageView, data.getImage());
    }
}
