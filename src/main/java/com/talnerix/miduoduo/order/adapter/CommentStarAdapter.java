/*
 * Binds a row of rating stars; each item's selected flag picks an orange or a gray star image.
 */
package com.talnerix.miduoduo.order.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.order.R;
import com.talnerix.miduoduo.order.bean.CommentStarBean;

import java.util.List;

public class CommentStarAdapter extends BaseQuickAdapter<CommentStarBean, BaseViewHolder> {
    /**
     * layoutResId is the star row layout and must contain iv_star.
     */
    public CommentStarAdapter(int layoutResId, @Nullable List<CommentStarBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentStarBean item) {
        ImageView iv_star = helper.getView(R.id.iv_star);
        // Both branches set the image, so a recycled row never keeps the previous star's color.
        if (item.isSelected()) {
            iv_star.setImageResource(R.drawable.star_orange);
        } else {
            iv_star.setImageResource(R.drawable.star_gray);
        }
    }
}
