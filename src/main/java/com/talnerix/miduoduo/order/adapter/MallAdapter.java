/*
 * Binds the goods rows of one order: rounded thumbnail, name, spec, price, and weight times
 * quantity. One flag set through setZiYing switches every row's name to carry a leading icon.
 */
package com.talnerix.miduoduo.order.adapter;

import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.common.utils.GlideUtil;
import com.talnerix.miduoduo.order.R;
import com.talnerix.miduoduo.order.bean.MallItemBean;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;

import java.util.List;

public class MallAdapter extends BaseQuickAdapter<MallItemBean, BaseViewHolder> {
    /**
     * Applies to all rows; a change takes effect on the next bind.
     */
    private boolean isZiYing;

    public void setZiYing(boolean ziYing) {
        isZiYing = ziYing;
    }

    public MallAdapter(int layoutResId, @Nullable List<MallItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MallItemBean item) {
        ImageView imageView = helper.getView(R.id.iv_image);
        // The thumbnail is a path appended to the configured host.
        GlideUtil.round(mContext, imageView, RestRetrofit.getConfiguration(ConfigKeys.API_HOST) + item.getThumbnail());
        if (isZiYing) {
            // The leading space is a placeholder. The ImageSpan over index 0 to 1 draws the icon
            // in its place, so a name like Tea shows as the icon followed by Tea.
            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append(" ").append(item.getName());
            ImageSpan imageSpan = new ImageSpan(mContext, R.drawable.duanxin);
            spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            helper.setText(R.id.tv_goods, spannableString);
        } else {
            helper.setText(R.id.tv_goods, item.getName());
        }
        // Spec parts are joined after the label with no separator, so Red and L give the label
        // then RedL. A null sku leaves just the label.
        StringBuilder sku = new StringBuilder("规格：");
        if (item.getSku() != null) {
            for (String s : item.getSku()) {
                sku.append(s);
            }
        }
        helper.setText(R.id.tv_price, "￥" + item.getPrice())
                .setText(R.id.tv_size, sku.toString())
                .setText(R.id.tv_weight, item.getWeight() + "g x " + item.getQuantity());
    }
}
