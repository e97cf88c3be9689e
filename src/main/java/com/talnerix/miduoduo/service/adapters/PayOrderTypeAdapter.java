/*
 * Lists the detail lines of a service order, each with its name and chosen value, and draws a
 * divider between rows but not under the final one.
 */
package com.talnerix.miduoduo.service.adapters;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.service.R;
import com.talnerix.miduoduo.service.bean.DoServiceBean;

import java.util.List;

public class PayOrderTypeAdapter extends BaseQuickAdapter<DoServiceBean.ServiceDetail, BaseViewHolder> {

    public PayOrderTypeAdapter(int layoutResId, @Nullable List<DoServiceBean.ServiceDetail> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoServiceBean.ServiceDetail item) {
        helper.setText(R.id.tv_size, item.getName());
        // hide the divider under the last item
        if (getItemCount() - 1 == helper.getLayoutPosition()) {
            helper.getView(R.id.line).setVisibility(View.GONE);
        } else {
            // Set back to visible because a recycled holder may last have been the final row, with
            // its divider hidden.
            helper.getView(R.id.line).setVisibility(View.VISIBLE);
        }
        // An empty value shows the layout's prompt again, not a recycled holder's text.
        helper.setText(R.id.tv_area, TextUtils.isEmpty(item.getValue()) ? "请选择" : item.getValue());
    }
}
