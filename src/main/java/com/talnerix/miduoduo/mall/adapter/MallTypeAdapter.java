/*
 * Binds category entries. Each row shows the category name and a circle-cropped icon loaded from
 * the configured API_HOST followed by the item's relative image path.
 */
package com.talnerix.miduoduo.mall.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.common.utils.GlideUtil;
import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.bean.MallTypeBean;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;

import java.util.List;

public class MallTypeAdapter extends BaseQuickAdapter<MallTypeBean, BaseViewHolder> {


    public MallTypeAdapter(int layoutResId, @Nullable List<MallTypeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MallTypeBean item) {
        helper.setText(R.id.tv_type, item.getName());

        ImageView imageView = helper.getView(R.id.iv_img);

        // The host is looked up on every bind, and the path is appended straight after it with no
        // separator added.
        GlideUtil.circle(mContext, imageView, RestRetrofit.getConfiguration(ConfigKeys.API_HOST) + item.getImage());


    }


}
