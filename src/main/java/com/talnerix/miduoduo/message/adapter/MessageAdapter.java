/*
 * Binds each MessageListBean to one message row. Unread items (is_read 0) show the dot and a dark
 * title, while read items hide the dot and use gray. The selection mark and the swipe state follow
 * the item's flags. Clicks on fl_sel and ll_main go to the adapter's child-click listener.
 */
package com.talnerix.miduoduo.message.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.common.customview.SwipeLeftLayout;
import com.talnerix.miduoduo.message.R;
import com.talnerix.miduoduo.message.bean.MessageListBean;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageListBean, BaseViewHolder> {

    public MessageAdapter(int layoutResId, @Nullable List<MessageListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageListBean item) {
        SwipeLeftLayout swipeLeftLayout = helper.getView(R.id.swipe);
        int titleColor;
        if (item.getIs_read() == 0) {
            helper.getView(R.id.iv_point).setVisibility(View.VISIBLE);
            titleColor = ContextCompat.getColor(mContext, R.color.textBlack2);
        } else {
            helper.getView(R.id.iv_point).setVisibility(View.GONE);
            titleColor = ContextCompat.getColor(mContext, R.color.textGray);
        }
        if (item.isSelected()) {
            helper.getView(R.id.iv_sel).setSelected(true);
        } else {
            helper.getView(R.id.iv_sel).setSelected(false);
        }
        // The date drops its last three characters, so a 19-character value shows its first 16.
        helper.setTextColor(R.id.tv_title, titleColor)
                .setText(R.id.tv_date, item.getCreate_date().substring(0, item.getCreate_date().length() - 3))
                .addOnClickListener(R.id.fl_sel)
                .addOnClickListener(R.id.ll_main)
                .setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_content, item.getContent());
        // 1 = open, 0 = closed
        if (item.isOpen()) {
            // Rows are recycled, so both branches set the swipe layout explicitly; the open flag
            // mirrors the edit mode that MessageListDelegate.edit writes into every item.
            swipeLeftLayout.open();
            swipeLeftLayout.setState(1);
        } else {
            swipeLeftLayout.close();
            swipeLeftLayout.setState(0);
        }


    }

}
