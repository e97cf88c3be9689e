/*
 * Binds a list of Entries to rows, writing each entry's value into the tv_area text; the row
 * layout resource comes from the caller.
 */
package com.talnerix.miduoduo.service.adapters;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.service.R;
import com.talnerix.miduoduo.service.bean.Entries;

import java.util.List;

public class AreaChooseAdapter extends BaseQuickAdapter<Entries, BaseViewHolder> {

    public AreaChooseAdapter(int layoutResId, @Nullable List<Entries> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Entries item) {
        // Only getValue is shown; nothing else from the entry reaches the row.
        helper.setText(R.id.tv_area, item.getValue());
    }
}
