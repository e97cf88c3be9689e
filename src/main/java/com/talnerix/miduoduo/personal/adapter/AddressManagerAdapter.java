package com.talnerix.miduoduo.personal.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.common.bean.AddressBean;
import com.talnerix.miduoduo.personal.R;

import java.util.List;

/**
 * The user's addresses; each row can be deleted, made default or edited.
 */
public class AddressManagerAdapter extends BaseQuickAdapter<AddressBean, BaseViewHolder> {

    public AddressManagerAdapter(int layoutResId, @Nullable List<AddressBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean item) {
        String address = item.getProvince_name() + item.getCity_name() + item.getArea_name() + item.getAddress();
        // The default row reads "默认地址" with the mark selected; the others offer "设为默认".
        helper.getView(R.id.tv_default).setSelected(item.isIs_default());
        helper.setText(R.id.tv_name, item.getConsignee() + " " + item.getPhone())
                .setText(R.id.tv_address, address)
                .setText(R.id.tv_default, item.isIs_default() ? "默认地址" : "设为默认")
                .addOnClickListener(R.id.tv_delete)
                .addOnClickListener(R.id.tv_default)
                .addOnClickListener(R.id.tv_change);
    }
}
