/*
 * Binds a product parameter table with three row kinds chosen by each ParameterBean's item type: 0
 * and 2 are name/value rows in different layouts, and 1 is a group heading.
 */
package com.talnerix.miduoduo.mall.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.bean.ParameterBean;

import java.util.List;

public class ParameterAdapter extends BaseMultiItemQuickAdapter<ParameterBean, BaseViewHolder> {


    public ParameterAdapter(List<ParameterBean> data) {
        super(data);
        // Types 0 and 2 use the same field ids, tv_name and tv_value, so one binding fits both
        // layouts.
        addItemType(0, R.layout.item_parameter_sn);
        addItemType(1, R.layout.item_parameter_title);
        addItemType(2, R.layout.item_parameter);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParameterBean item) {
        // An item type other than 0, 1 or 2 falls through the switch with no text set.
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_name, item.getName())
                        .setText(R.id.tv_value, item.getValue());
                break;
            case 1:
                helper.setText(R.id.tv_group, item.getGroup());
                break;
            case 2:
                helper.setText(R.id.tv_name, item.getName())
                        .setText(R.id.tv_value, item.getValue());
                break;
        }

    }
}
