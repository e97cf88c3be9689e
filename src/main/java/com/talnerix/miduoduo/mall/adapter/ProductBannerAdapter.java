/*
 * Fills the product detail banner with picture pages (type 0) and video pages (type 1). Every URL
 * is built from the configured API_HOST plus the item's relative path. Video pages reuse the
 * player's controller across binds and show the large image as the video's cover.
 */
package com.talnerix.miduoduo.mall.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.common.utils.GlideUtil;
import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.bean.DetailBannerBean;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;
import com.garrato.core.textureplayer.ui.TencentUi.TencentVideoPlayerController;
import com.garrato.core.textureplayer.weight.TextureVideoPlayer;

import java.util.List;

public class ProductBannerAdapter extends BaseMultiItemQuickAdapter<DetailBannerBean, BaseViewHolder> {

    public ProductBannerAdapter(List<DetailBannerBean> data) {
        super(data);
        addItemType(1, R.layout.item_product_info_video);
        addItemType(0, R.layout.item_product_info_picture);
    }

    @Override
    protected void convert(BaseViewHolder helper, DetailBannerBean item) {
        // Read once per bind and shared by both branches.
        String host = RestRetrofit.getConfiguration(ConfigKeys.API_HOST);
        switch (helper.getItemViewType()) {

            case 0:
                ImageView imageView = helper.getView(R.id.picture);
                GlideUtil.general(mContext, imageView, host + item.getLarge());
                break;
            case 1:
                TextureVideoPlayer player = helper.getView(R.id.player);

                // Recycled views keep their player, so the controller is created only the first
                // time that view is bound.
                if (player.getController() == null) {
                    player.setController(new TencentVideoPlayerController(mContext,true));
                }

                player.setUrl(host + item.getVideo());
                // The large image also serves as the cover inside the controller, so a video item
                // uses both its video path and its large path.
                GlideUtil.general(mContext, player.getController().imageView(), host + item.getLarge());

                break;
        }
    }
}
