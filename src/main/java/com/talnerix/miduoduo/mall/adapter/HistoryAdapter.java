/*
 * Shows the value of each HistoryBean as the text of one row. The adapter does no sorting or
 * filtering of its own, so rows appear in the order of the list it was given.
 */
package com.talnerix.miduoduo.mall.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.common.bean.HistoryBean;
import com.talnerix.miduoduo.mall.R;

import java.util.List;

/**
 * Search history rows, newest first.
 */
public class HistoryAdapter extends BaseQuickAdapter<HistoryBean, BaseViewHolder> {

    public HistoryAdapter(int layoutResId, @Nullable List<HistoryBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryBean item) {
        helper.setText(R.id.tv_history, item.getValue());
    }
}
