/*
 * Binds a list of areas to rows of the layout given to the constructor, one row per item of the
 * data list.
 */
package com.talnerix.miduoduo.personal.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.personal.R;
import com.talnerix.miduoduo.personal.bean.AreaBean;

import java.util.List;

/**
 * The areas of one level (provinces, cities or districts).
 */
public class AreaAdapter extends BaseQuickAdapter<AreaBean, BaseViewHolder> {

    public AreaAdapter(int layoutResId, @Nullable List<AreaBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AreaBean item) {
        // Only the name is shown; the area's value stays in the item for whoever handles the row.
        helper.setText(R.id.tv_name, item.getName());
    }
}
