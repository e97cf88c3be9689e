/*
 * Binds each bottom-menu MenuBean to its row. BaseQuickAdapter calls convert for each row it
 * binds, and every visual state comes from the bean, so changing the selection means updating the
 * beans and notifying the adapter.
 */
package com.talnerix.miduoduo.main.adapters;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.main.R;
import com.talnerix.miduoduo.main.bean.MenuBean;

import java.util.List;

/**
 * 底部菜单：选中项显示高亮图标和文字，订单项可显示新消息标记
 */
public class MenuAdapter extends BaseQuickAdapter<MenuBean, BaseViewHolder> {

    public MenuAdapter(int layoutResId, @Nullable List<MenuBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuBean item) {
        // selected picks both the text color and which of the two image resources is shown; iv_tag
        // is visible only while showTag is true.
        helper.setText(R.id.tv_menu, item.getMenu())
                .setTextColor(R.id.tv_menu, ContextCompat.getColor(mContext,
                        item.isSelected() ? R.color.colorPrimary : R.color.textGray))
                .setImageResource(R.id.iv_menu, item.isSelected() ? item.getResSelect() : item.getResUnSelect())
                .setVisible(R.id.iv_tag, item.isShowTag());
    }
}
