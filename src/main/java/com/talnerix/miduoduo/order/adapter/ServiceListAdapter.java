/*
 * Binds each service order in a list to a row. It sets the order number, service name and price,
 * and registers child-click handlers for the row and its action buttons. It then maps the order's
 * status string to a status label or a completion badge, and to the set of visible buttons. The
 * base class calls convert for every row it binds, including recycled rows. That is why each
 * status branch sets every button's visibility explicitly instead of relying on the row's earlier
 * state.
 */
package com.talnerix.miduoduo.order.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.order.R;
import com.talnerix.miduoduo.order.bean.ServiceListBean;

import java.util.List;

public class ServiceListAdapter extends BaseQuickAdapter<ServiceListBean, BaseViewHolder> {
    /**
     * The layout passed in must contain every view id used in convert, since each branch looks
     * those views up and changes them.
     */
    public ServiceListAdapter(int layoutResId, @Nullable List<ServiceListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceListBean item) {

        // Clicks are only registered here; a child-click listener set on the adapter must tell the
        // actions apart by view id. The amount string is parsed as a float before display, so "12"
        // shows as "￥12.0", and a null or non-numeric amount throws here.
        helper.addOnClickListener(R.id.tv_cancel)      //取消订单
                .addOnClickListener(R.id.root)          //跳转订单详情
                .addOnClickListener(R.id.tv_comment)    //评价订单
                .addOnClickListener(R.id.tv_appointment)//预约订单
                .addOnClickListener(R.id.tv_call)       //拨打电话
                .addOnClickListener(R.id.iv_delete)    //删除订单
                .addOnClickListener(R.id.tv_pay)       //去付款
                .setText(R.id.tv_sn, "订单号：" + item.getSn())
                .setText(R.id.tv_service, item.getItemName())
                .setText(R.id.tv_price, "￥" + Float.valueOf(item.getAmount()));

        // A String switch needs a non-null status or it throws NullPointerException. A status
        // matching no case leaves the label, the badge and all six buttons as they were, which on
        // a recycled row means the previous order's state.
        switch (item.getStatus_name()) {
            // Pending payment is the only state that shows the cancel and pay buttons.
            case "pendingPayment":
                helper.setText(R.id.tv_state, "待付款")
                        .setVisible(R.id.tv_state, true)
                        .setVisible(R.id.iv_complete, false)
                        .setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.textOrange));

                // The call button is made visible in every branch, so it is the one action
                // available whatever the status.
                helper.getView(R.id.tv_cancel).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_call).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_comment).setVisibility(View.GONE);
                helper.getView(R.id.tv_pay).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_appointment).setVisibility(View.GONE);
                helper.getView(R.id.iv_delete).setVisibility(View.GONE);
                break;
            // Waiting-visit and has-visited differ only in label text; both leave just the call
            // button visible.
            case "waitvisit":
                helper.setText(R.id.tv_state, "待上户")
                        .setVisible(R.id.tv_state, true)
                        .setVisible(R.id.iv_complete, false)
                        .setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.textOrange));

                helper.getView(R.id.tv_cancel).setVisibility(View.GONE);
                helper.getView(R.id.tv_call).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_comment).setVisibility(View.GONE);
                helper.getView(R.id.tv_pay).setVisibility(View.GONE);
                helper.getView(R.id.tv_appointment).setVisibility(View.GONE);
                helper.getView(R.id.iv_delete).setVisibility(View.GONE);
                break;
            case "hasvisit":
                helper.setText(R.id.tv_state, "已上户")
                        .setVisible(R.id.tv_state, true)
                        .setVisible(R.id.iv_complete, false)
                        .setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.textOrange));

                helper.getView(R.id.tv_cancel).setVisibility(View.GONE);
                helper.getView(R.id.tv_call).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_comment).setVisibility(View.GONE);
                helper.getView(R.id.tv_pay).setVisibility(View.GONE);
                helper.getView(R.id.tv_appointment).setVisibility(View.GONE);
                helper.getView(R.id.iv_delete).setVisibility(View.GONE);
                break;
            // Completed hides the text label and shows the iv_complete badge instead, so no label
            // text or colour is set. It is the only state that shows the comment button.
            case "completed":
                helper.setVisible(R.id.tv_state, false)
                        .setVisible(R.id.iv_complete, true)
                ;

                helper.getView(R.id.tv_cancel).setVisibility(View.GONE);
                helper.getView(R.id.tv_call).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_comment).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_pay).setVisibility(View.GONE);
                helper.getView(R.id.tv_appointment).setVisibility(View.GONE);
                helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
                break;
            // Canceled is the only state drawn in gray. It shows the appointment and delete
            // buttons; delete appears only here and under completed.
            case "canceled":
                helper.setText(R.id.tv_state, "已取消")
                        .setVisible(R.id.tv_state, true)
                        .setVisible(R.id.iv_complete, false)
                        .setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.textGray));

                helper.getView(R.id.tv_cancel).setVisibility(View.GONE);
                helper.getView(R.id.tv_call).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_comment).setVisibility(View.GONE);
                helper.getView(R.id.tv_pay).setVisibility(View.GONE);
                helper.getView(R.id.tv_appointment).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
                break;
            // Refunding shows the same single call button as the visit states, only with its own
            // label.
            case "refunding":
                helper.setText(R.id.tv_state, "退款中")
                        .setVisible(R.id.tv_state, true)
                        .setVisible(R.id.iv_complete, false)
                        .setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.textOrange));

                helper.getView(R.id.tv_cancel).setVisibility(View.GONE);
                helper.getView(R.id.tv_call).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_comment).setVisibility(View.GONE);
                helper.getView(R.id.tv_pay).setVisibility(View.GONE);
                helper.getView(R.id.tv_appointment).setVisibility(View.GONE);
                helper.getView(R.id.iv_delete).setVisibility(View.GONE);
                break;
            // Refunded differs from canceled only in label, colour and the hidden delete button;
            // appointment stays visible.
            case "refunded":
                helper.setText(R.id.tv_state, "退款完成")
                        .setVisible(R.id.tv_state, true)
                        .setVisible(R.id.iv_complete, false)
                        .setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.textOrange));

                helper.getView(R.id.tv_cancel).setVisibility(View.GONE);
                helper.getView(R.id.tv_call).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_comment).setVisibility(View.GONE);
                helper.getView(R.id.tv_pay).setVisibility(View.GONE);
                helper.getView(R.id.tv_appointment).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_delete).setVisibility(View.GONE);
                break;
        }
    }
}
