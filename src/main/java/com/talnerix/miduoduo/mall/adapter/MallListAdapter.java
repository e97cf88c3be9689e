/*
 * Binds goods grid cells with brand, caption, current price, struck-through market price and an
 * own-run tag for agency type 1. Each cell's image height comes from the screen width and is
 * computed once. Taps on the cell and on its cart icon reach the adapter's child click listener.
 */
package com.talnerix.miduoduo.mall.adapter;

import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.common.utils.GlideUtil;
import com.talnerix.miduoduo.common.utils.PxUtil;
import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.bean.GoodsBean;
import com.garrato.core.net.utils.DimenUtil;

import java.util.List;

public class MallListAdapter extends BaseQuickAdapter<GoodsBean, BaseViewHolder> {

    /**
     * Image height in pixels; it stays 0 until the first bind computes it.
     */
    private int itemHeight;

    public MallListAdapter(int layoutResId, @Nullable List<GoodsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsBean item) {

        if (itemHeight == 0) {
            // Half the screen width minus 30 dp. For example, a 1080 px wide screen where 30 dp is
            // 90 px gives 540 - 90 = 450 px. It is computed only once per adapter.
            itemHeight = DimenUtil.getScreenWidth() / 2 - (int) PxUtil.dp2px(mContext, 30);
        }
        View tv_self = helper.getView(R.id.tv_self);
        // A missing agency counts as not own-run; INVISIBLE keeps the tag's space so the cells
        // stay aligned.
        if (item.getAgency() != null && item.getAgency().getType() == 1) {
            tv_self.setVisibility(View.VISIBLE);
        }else {
            tv_self.setVisibility(View.INVISIBLE);
        }
        TextView tv_price_old = helper.getView(R.id.tv_price_old);

        // Strike-through is added to the paint's flags, so anti-aliasing stays.
        tv_price_old.getPaint().setFlags(tv_price_old.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        helper.addOnClickListener(R.id.root)
                .addOnClickListener(R.id.iv_cart)
                .setText(R.id.tv_brand, item.getName())      //品牌名
                .setText(R.id.tv_price_old, "￥" + item.getMarket_price())  //原价
                .setText(R.id.tv_name, item.getCaption())     //产品名
                .setText(R.id.tv_price_current, "￥" + item.getPrice()); //现价
        ImageView imageView = helper.getView(R.id.iv_picture);
        // Only the height is set from the cached value; the width comes from the layout.
        imageView.getLayoutParams().height = itemHeight;
        // The image path is passed as given, without the API_HOST prefix that CartAdapter adds.
        GlideUtil.general(mContext, imageView, item.getImage());

    }
}
