/*
 * Shows a row of service menu names, colouring the selected one orange and the rest gray, and
 * exposes the sub-services of the selected menu through getServiceBeans.
 */
package com.talnerix.miduoduo.service.adapters;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.service.R;
import com.talnerix.miduoduo.service.bean.ServiceBean;
import com.talnerix.miduoduo.service.bean.ServiceMenuBean;

import java.util.ArrayList;
import java.util.List;

public class ServiceMenuAdapter extends BaseQuickAdapter<ServiceMenuBean, BaseViewHolder> {
    /**
     * Sub-services of the menu last bound as selected; starts as the first menu's list.
     */
    private ArrayList<ServiceBean> mServiceBeans;

    public ServiceMenuAdapter(int layoutResId, @Nullable List<ServiceMenuBean> data) {
        super(layoutResId, data);
        // Reads the first element, so data must hold at least one menu when the adapter is built.
        mServiceBeans = data.get(0).getSub();
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceMenuBean item) {
        if (item.isSelected()) {
            helper.setTextColor(R.id.tv_menu, ContextCompat.getColor(mContext,R.color.textOrange));
            // Updated as a side effect of binding, so getServiceBeans reflects a new selection
            // only after that row has been bound again.
            mServiceBeans = item.getSub();
        }else {
            helper.setTextColor(R.id.tv_menu, ContextCompat.getColor(mContext,R.color.textGray));
        }
        if (!TextUtils.isEmpty(item.getName()))
        helper.setText(R.id.tv_menu,item.getName());
    }

    public ArrayList<ServiceBean> getServiceBeans() {
        return mServiceBeans;
    }
}
