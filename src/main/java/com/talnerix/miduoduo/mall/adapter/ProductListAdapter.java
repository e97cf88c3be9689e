/*
 * Binds product list rows with name, current price, struck-through market price, an own-run tag
 * and an image. Taps on the row and on its cart icon go to the adapter's child click listener.
 */
package com.talnerix.miduoduo.mall.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.common.utils.GlideUtil;
import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.bean.GoodsBean;

import java.util.List;

public class ProductListAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {


    public ProductListAdapter(int layoutResId, @Nullable List<GoodsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean item) {
        View tv_self = helper.getView(R.id.tv_self);
        if (item.getAgency() != null && item.getAgency().getType() == 1) {
            tv_self.setVisibility(View.VISIBLE);
        }else {
            // GONE collapses the tag's space, whereas MallListAdapter uses INVISIBLE to keep it.
            tv_self.setVisibility(View.GONE);
        }

        TextView tv_price_old = helper.getView(R.id.tv_price_old);

        // OR-ing in the flag keeps the paint's other flags, such as anti-aliasing.
        tv_price_old.getPaint().setFlags(tv_price_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        helper.addOnClickListener(R.id.root)
                .addOnClickListener(R.id.iv_cart)
                .setText(R.id.tv_price_old, "￥" + item.getMarket_price())  //原价
                .setText(R.id.tv_name, item.getName())     //产品名
                .setText(R.id.tv_price_current, "￥" + item.getPrice()); //现价

        // The image path is used as given, with no host prefix and no fixed height.
        GlideUtil.general(mContext, helper.getView(R.id.iv_picture), item.getImage());
    }
}
