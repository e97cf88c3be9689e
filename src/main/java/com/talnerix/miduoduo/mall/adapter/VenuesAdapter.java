/*
 * Binds a venue list grouped by province: type 0 rows show the province name as a heading, and
 * type 1 rows show a venue name.
 */
package com.talnerix.miduoduo.mall.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.common.bean.VenuesBean;
import com.talnerix.miduoduo.mall.R;

import java.util.List;

public class VenuesAdapter extends BaseMultiItemQuickAdapter<VenuesBean, BaseViewHolder> {

    public VenuesAdapter(List<VenuesBean> data) {
        super(data);
        addItemType(0, R.layout.item_venues_title);
        addItemType(1, R.layout.item_venues);
        // Type 2 rows get this layout but no text in convert; they receive only the click listener
        // added below.
        addItemType(2, R.layout.item_venues_commonly);
    }

    @Override
    protected void convert(BaseViewHolder helper, VenuesBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_title, item.getProvinceName());
                break;
            case 1:
                helper.setText(R.id.tv_venues, item.getName());
                break;
        }

        // Added for every row type, so taps on tv_venues reach the adapter's child click listener
        // in any layout that has that view.
        helper.addOnClickListener(R.id.tv_venues);
    }
}
