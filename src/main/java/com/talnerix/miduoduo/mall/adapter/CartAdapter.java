/*
 * Binds a shopping cart list of shop heading rows (type 1) and product rows (type 0), each with a
 * select toggle, and passes taps on their buttons to the adapter's child click listener. Product
 * rows sit in a SwipeLayout that reveals a delete button. The adapter records which rows are
 * swiped open in mOpenItems. Opening a row, or any view-type lookup, first closes the others, and
 * closeAll tells callers whether a tap found nothing open.
 */
package com.talnerix.miduoduo.mall.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.common.customview.SwipeLayout;
import com.talnerix.miduoduo.common.utils.GlideUtil;
import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.bean.CartItemBean;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;

import java.util.ArrayList;
import java.util.List;

public class CartAdapter extends BaseMultiItemQuickAdapter<CartItemBean, BaseViewHolder> {

    /**
     * Rows currently swiped open; onOpen adds to it, while onClose and closeAll remove from it.
     */
    private ArrayList<SwipeLayout> mOpenItems = new ArrayList<>();

    public CartAdapter(List<CartItemBean> data) {
        super(data);
        // Each CartItemBean's item type picks the layout: 1 maps to the shop heading layout and 0
        // to the product layout.
        addItemType(1, R.layout.item_cart_title);
        addItemType(0, R.layout.item_cart);
    }


    @Override
    public int getItemViewType(int position) {
        // Runs on every view-type lookup, so any layout pass or scroll that asks for a row type
        // also shuts every open swipe row.
        closeAll();
        return super.getItemViewType(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, CartItemBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                ImageView iv_sel = helper.getView(R.id.iv_sel);
                iv_sel.setSelected(item.isSelected());

                // For own-run items the name gets one leading space, and an ImageSpan over index 0
                // to 1 replaces that space with the badge drawable. For example, "Soap" is shown
                // as the badge followed by Soap.
                if (item.isZiYing()) {
                    SpannableStringBuilder spannableString = new SpannableStringBuilder();
                    spannableString.append(" ").append(item.getName());
                    ImageSpan imageSpan = new ImageSpan(mContext, R.drawable.ziying);
                    spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    helper.setText(R.id.tv_name, spannableString);
                } else {
                    helper.setText(R.id.tv_name, item.getName());
                }

                // A quantity of 1 shows the grey minus icon; the click listener on iv_reduction is
                // still attached below.
                if (item.getQuantity() == 1) {
                    helper.setImageResource(R.id.iv_reduction,R.drawable.icon_gray_jian);
                } else {
                    helper.setImageResource(R.id.iv_reduction,R.drawable.icon_jian);
                }

                // Clicks on these views reach the adapter's OnItemChildClickListener rather than
                // being handled here.
                helper.addOnClickListener(R.id.iv_sel)
                        .addOnClickListener(R.id.iv_add)
                        .addOnClickListener(R.id.root)
                        .addOnClickListener(R.id.iv_reduction)
                        .addOnClickListener(R.id.fl_delete)
                        .setText(R.id.tv_price, "￥" + item.getPrice())
                        .setText(R.id.tv_count, "" + item.getQuantity());

                ImageView iv_img = helper.getView(R.id.iv_img);
                // Image paths are relative and get the configured API_HOST prefixed here.
                GlideUtil.round(mContext, iv_img, RestRetrofit.getConfiguration(ConfigKeys.API_HOST) + item.getImage());

                SwipeLayout swipeLayout = helper.getView(R.id.swipe);
                // A new listener is set on every bind and replaces the one left from the row's
                // previous item.
                swipeLayout.setOnDragStateChangeListener(new SwipeLayout.OnDragStateChangeListener() {

                    @Override
                    public void onStartOpen(SwipeLayout layout) {
                        // Other open rows are shut before this one finishes opening.
                        closeAll();
                    }

                    @Override
                    public void onOpen(SwipeLayout layout) {
                        mOpenItems.add(layout);
                    }

                    @Override
                    public void onStartClose(SwipeLayout layout) {

                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                        mOpenItems.remove(layout);
                    }

                    @Override
                    public void onDragging(SwipeLayout layout) {

                    }
                });
                break;
            case 1:
                ImageView iv_sel_title = helper.getView(R.id.iv_sel_title);
                iv_sel_title.setSelected(item.isSelected());
                helper.addOnClickListener(R.id.iv_sel_title)
                        .addOnClickListener(R.id.root)
                        .setText(R.id.tv_title, item.getShopName());
                break;
        }


    }

    /**
     * Returns true only when no row was open. Otherwise it closes every open row, empties the list
     * and returns false.
     */
    public boolean closeAll() {
        boolean isExecuteClick;
        if (mOpenItems.isEmpty()) {
            isExecuteClick = true;
        } else {
            isExecuteClick = false;
            for (SwipeLayout item : mOpenItems) {
                item.close();
            }
            // The list is emptied here directly rather than relying on onClose callbacks to remove
            // each row.
            mOpenItems.clear();
        }
        return isExecuteClick;
    }
}
