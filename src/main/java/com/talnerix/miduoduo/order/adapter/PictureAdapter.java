/*
 * Binds one product thumbnail per item, for the horizontal strip in a multi-item order card.
 */
package com.talnerix.miduoduo.order.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.common.utils.GlideUtil;
import com.talnerix.miduoduo.order.R;
import com.talnerix.miduoduo.order.bean.MallItemBean;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;

import java.util.List;

public class PictureAdapter extends BaseQuickAdapter<MallItemBean, BaseViewHolder> {
    public PictureAdapter(int layoutResId, @Nullable List<MallItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MallItemBean item) {
        ImageView imageView = helper.getView(R.id.iv_img);
        // The URL is the configured API host string with the thumbnail path appended directly and
        // no separator added, so the host or the path must supply the slash. The image loads
        // without rounding.
        GlideUtil.general(mContext, imageView, RestRetrofit.getConfiguration(ConfigKeys.API_HOST) + item.getThumbnail());
    }
}
