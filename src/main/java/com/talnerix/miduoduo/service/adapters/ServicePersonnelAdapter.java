/*
 * Shows the chosen service worker, or a prompt when none has been picked, with the worker's star
 * rating drawn as one image per star. Star images are built on each bind and share one
 * LayoutParams created on first use.
 */
package com.talnerix.miduoduo.service.adapters;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.common.utils.PxUtil;
import com.talnerix.miduoduo.service.R;
import com.talnerix.miduoduo.service.bean.TeamBean;

import java.util.List;

public class ServicePersonnelAdapter extends BaseQuickAdapter<TeamBean,BaseViewHolder>{
    /**
     * Created on the first bind, because mContext is needed to turn 5dp into pixels; every star
     * image reuses it.
     */
    private LinearLayout.LayoutParams params;

    public ServicePersonnelAdapter(int layoutResId, @Nullable List<TeamBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamBean item) {
        if (params == null) {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, (int) PxUtil.dp2px(mContext, 5), 0);
        }
        LinearLayout ll_rating = helper.getView(R.id.ll_rating);
        // Rows are recycled, so the old stars are removed before new ones are added; otherwise
        // ratings would pile up.
        ll_rating.removeAllViews();
        // a worker id of -1 marks the "no worker chosen yet" placeholder
        if (item.getWorkerId() != -1){
            // star_level is a numeric string; "3" adds three star images, and a non-numeric value
            // makes Integer.valueOf throw.
            int count = Integer.valueOf(item.getStar_level());
            for (int i = 0; i < count; i++) {
                ImageView iv_start = new ImageView(mContext);
                iv_start.setLayoutParams(params);
                iv_start.setBackgroundResource(R.drawable.xing);
                ll_rating.addView(iv_start);
            }
            helper.setText(R.id.tv_name,item.getNickName())
                    .setText(R.id.tv_age,item.getAge() + "岁")
                    .setVisible(R.id.line,true);
        }else {
            // The placeholder clears the age text and hides the divider, so nothing from a
            // previously bound worker remains.
            helper.setText(R.id.tv_name,"选择您的服务人员")
                    .setText(R.id.tv_age,"")
                    .setVisible(R.id.line,false);
        }
    }
}
