/*
 * Binds each AddressBean to one row of an address picker, showing contact name and phone, and the
 * full address built from its parts. The default address is highlighted with orange text and a
 * visible marker icon. Taps on the change icon and on the whole row are registered so they reach
 * the adapter's child-click listener.
 */
package com.talnerix.miduoduo.personal.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.common.bean.AddressBean;
import com.talnerix.miduoduo.personal.R;

import java.util.List;

public class AddressSelectAdapter extends BaseQuickAdapter<AddressBean,BaseViewHolder> {


    public AddressSelectAdapter(int layoutResId, @Nullable List<AddressBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, AddressBean item) {

        // String concatenation turns a null field into the text "null" rather than failing.
        String name = item.getConsignee() + " " + item.getPhone();
        // Province, city, area and street are joined with no separator.
        String address = item.getProvince_name() + item.getCity_name() + item.getArea_name() + item.getAddress();
        boolean isDefault;
        int color;
        
        // Both branches set the flag and the colour, so a recycled row never keeps the previous
        // item's highlight.
        if(item.isIs_default()){
            isDefault = true;
            //高亮
            color = ContextCompat.getColor(mContext,R.color.textOrange3);
        }else {
            isDefault = false;
            color = ContextCompat.getColor(mContext,R.color.textBlack2);
        }

        // addOnClickListener routes taps on these views to the adapter's item-child click
        // listener, which is how the caller tells a tap on the change icon from a tap on the row.
        helper.setVisible(R.id.iv_default,isDefault)
                .addOnClickListener(R.id.iv_change)
                .addOnClickListener(R.id.root)
                .setTextColor(R.id.tv_name,color)
                .setText(R.id.tv_name,name)
                .setText(R.id.tv_address,address);


    }
}
