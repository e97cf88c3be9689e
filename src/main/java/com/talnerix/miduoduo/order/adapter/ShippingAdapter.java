/*
 * Binds shipment tracking entries to timeline rows. The first row alone shows the point marker,
 * every row but the last shows the connecting line, and each row shows its remark.
 */
package com.talnerix.miduoduo.order.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.order.R;
import com.talnerix.miduoduo.order.bean.ExpBean;

import java.util.List;

public class ShippingAdapter extends BaseQuickAdapter<ExpBean, BaseViewHolder> {
    public ShippingAdapter(int layoutResId, @Nullable List<ExpBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExpBean item) {
        boolean isShowPoint = helper.getLayoutPosition() == 0;
        boolean isShowLine = helper.getLayoutPosition() != getItemCount() - 1;

        // The last three characters of the datetime are cut, so "12:30:45" shows as "12:30";
        // shorter or null values throw.
        helper.setVisible(R.id.iv_point, isShowPoint)
                .setVisible(R.id.line, isShowLine)
                .setText(R.id.tv_shipping, item.getRemark())
                .setText(R.id.tv_date, item.getDatetime().substring(0, item.getDatetime().length() - 3));
    }
}
