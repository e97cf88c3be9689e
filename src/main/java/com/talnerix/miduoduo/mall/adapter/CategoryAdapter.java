/*
 * Shows each CategoryBean's name in a row and copies its selected flag onto the name view, so
 * moving the mark means changing the beans and refreshing the adapter.
 */
package com.talnerix.miduoduo.mall.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.bean.CategoryBean;

import java.util.List;

/**
 * Sub-category tabs of the product list; the selected one is marked.
 */
public class CategoryAdapter extends BaseQuickAdapter<CategoryBean, BaseViewHolder> {

    public CategoryAdapter(int layoutResId, @Nullable List<CategoryBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryBean item) {
        helper.setText(R.id.tv_name, item.getName());
        // The mark is only the view's selected state; no color or style is set here.
        helper.getView(R.id.tv_name).setSelected(item.isSelected());
    }
}
