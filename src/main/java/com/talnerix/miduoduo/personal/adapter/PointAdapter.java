/*
 * Binds each points record to one row showing its date, a plus or minus sign, the amount and the
 * memo. The sign and the amount come from the credit field when it is zero or more, and from the
 * debit field otherwise.
 */
package com.talnerix.miduoduo.personal.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.personal.R;
import com.talnerix.miduoduo.personal.bean.PointBean;

import java.util.List;

/**
 * 个人中心的积分  adapter
 */
public class PointAdapter  extends BaseQuickAdapter<PointBean.PointListBean,BaseViewHolder>{

    public PointAdapter(int layoutResId, @Nullable  List<PointBean.PointListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PointBean.PointListBean item) {

        String type;
        int point;
        //获取积分正负
        if(item.getCredit()>=0){
            point = item.getCredit();
            type = "+";
        }else {
            point = item.getDebit();
            type = "-";
        }
        
        //设置每一行内容
        helper.setText(R.id.tv_date,item.getCreate_date().substring(0,10))
                .setText(R.id.tv_type,type)
                .setText(R.id.tv_count,point + "")
                .setText(R.id.title,item.getMemo());
    }
}
