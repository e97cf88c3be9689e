/*
 * Binds one order card per order: shop name, item count, amount due, status text and the product
 * area. An order with exactly one item shows its image, name and spec in a fixed layout. More
 * items go into a horizontal nested list of thumbnails, built once per row view and refilled on
 * reuse. The status code then picks the status color and which action buttons show. Taps on the
 * card, image and buttons arrive as child clicks through the adapter, and a tap on a nested
 * thumbnail posts an RxBus event to open that product.
 */
package com.talnerix.miduoduo.order.adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.IntentDelegateBean;
import com.talnerix.miduoduo.common.utils.GlideUtil;
import com.talnerix.miduoduo.order.R;
import com.talnerix.miduoduo.order.bean.MallBean;
import com.talnerix.miduoduo.order.bean.MallItemBean;
import com.garrato.core.net.config.ConfigKeys;
import com.garrato.core.net.config.RestRetrofit;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import java.util.ArrayList;
import java.util.List;

public class MallListAdapter extends BaseQuickAdapter<MallBean, BaseViewHolder> {
    public MallListAdapter(int layoutResId, @Nullable List<MallBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MallBean item) {

        // Defaults to empty text, so a recycled row does not keep another order's shop name when
        // the agency or its name is missing.
        String shop = "";
        if (item.getAgency() != null && !TextUtils.isEmpty(item.getAgency().getName())) {
            shop = item.getAgency().getName();
        }

        // The registered child ids reach whatever child click listener is set on this adapter. The
        // count and amount due are shown with their labels.
        helper.setText(R.id.tv_shop, shop)
                .addOnClickListener(R.id.root)
                .addOnClickListener(R.id.iv_img)
                .addOnClickListener(R.id.iv_delete)
                .addOnClickListener(R.id.tv_call)
                .addOnClickListener(R.id.tv_cancel)
                .addOnClickListener(R.id.tv_sure)
                .addOnClickListener(R.id.tv_pay)
                .setText(R.id.tv_count, "共" + item.getQuantity() + "件商品")
                .setText(R.id.tv_price, "需付款：￥" + item.getPrice())
                .setText(R.id.tv_state, item.getStatus_name());
        // order_items must be non-null, because its size is read without a check.
        ArrayList<MallItemBean> list = item.getOrder_items();
        RelativeLayout rl_product = helper.getView(R.id.rl_product);
        RecyclerView recyclerView = helper.getView(R.id.rv_recycler);
        // Zero items fall to the multi-item branch and show an empty nested list.
        if (list.size() == 1) {
            rl_product.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ImageView imageView = helper.getView(R.id.iv_img);
            // The thumbnail path is appended to the configured host and loaded without rounding.
            GlideUtil.general(mContext, imageView, RestRetrofit.getConfiguration(ConfigKeys.API_HOST) + list.get(0).getThumbnail());
            // Spec parts are joined with no separator; a null sku gives empty text.
            StringBuilder size = new StringBuilder();
            if (list.get(0).getSku() != null) {
                for (String s : list.get(0).getSku()) {
                    size.append(s);
                }
            }
            helper.setText(R.id.tv_name, list.get(0).getName())
                    .setText(R.id.tv_size, size.toString());
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            rl_product.setVisibility(View.GONE);
            // The nested adapter lives as long as the row's RecyclerView. It is created only on
            // the first bind of that view; later binds refill it with this order's items and
            // redraw it.
            if (recyclerView.getAdapter() == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                // A copy is needed because later binds clear the adapter's data in place. Sharing
                // the order's own list would empty it.
                ArrayList<MallItemBean> items = new ArrayList<>();
                items.addAll(list);
                PictureAdapter adapter = new PictureAdapter(R.layout.item_product_picture, items);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        MallItemBean pictureBean = (MallItemBean) adapter.getItem(position);
                        if (pictureBean != null) {
                            // The route and a bundle holding the goods id are posted on RxBus
                            // under the intent-to-delegate code, for whichever subscriber handles
                            // that code.
                            IntentDelegateBean delegateBean = new IntentDelegateBean("/mall/product");
                            Bundle args = new Bundle();
                            args.putInt("id", pictureBean.getGoods_id());
                            delegateBean.setBundle(args);
                            RxCodeBean<IntentDelegateBean> rxCodeBean = new RxCodeBean<>(RxCode.CODE_INTENT_TO_DELEGATE);
                            rxCodeBean.setT(delegateBean);
                            RxBus.getInstance().post(rxCodeBean);
                        }
                    }
                });
            } else {
                ((BaseQuickAdapter) recyclerView.getAdapter()).getData().clear();
                ((BaseQuickAdapter) recyclerView.getAdapter()).getData().addAll(list);
                ((BaseQuickAdapter) recyclerView.getAdapter()).notifyDataSetChanged();
            }
        }
        // Reset before the switch because the holder is recycled; only status 5 hides the state
        // text and shows the completion image.
        helper.getView(R.id.iv_complete).setVisibility(View.GONE);
        helper.getView(R.id.tv_state).setVisibility(View.VISIBLE);
        // Each listed case sets every action view's visibility, so a recycled row carries none
        // over.
        switch (item.getStatus()) {
            // When awaiting payment, an expired order swaps the state text for the overdue message
            // and hides pay; call and cancel stay visible.
            case 0://待付款
                helper.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.textOrange));
                helper.getView(R.id.iv_delete).setVisibility(View.GONE);
                if (item.isHasExpired()) {
                    helper.setText(R.id.tv_state, "逾期未付款");
                    helper.getView(R.id.tv_pay).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_pay).setVisibility(View.VISIBLE);
                }
                helper.getView(R.id.tv_call).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_cancel).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_sure).setVisibility(View.GONE);
                break;
            // Only the orange state text shows; every action button is hidden.
            case 2://待发货
                helper.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.textOrange));
                helper.getView(R.id.iv_delete).setVisibility(View.GONE);
                helper.getView(R.id.tv_pay).setVisibility(View.GONE);
                helper.getView(R.id.tv_call).setVisibility(View.GONE);
                helper.getView(R.id.tv_cancel).setVisibility(View.GONE);
                helper.getView(R.id.tv_sure).setVisibility(View.GONE);
                break;
            // tv_sure is the only action shown.
            case 3://待收货
                helper.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.textOrange));
                helper.getView(R.id.iv_delete).setVisibility(View.GONE);
                helper.getView(R.id.tv_pay).setVisibility(View.GONE);
                helper.getView(R.id.tv_call).setVisibility(View.GONE);
                helper.getView(R.id.tv_cancel).setVisibility(View.GONE);
                helper.getView(R.id.tv_sure).setVisibility(View.VISIBLE);
                break;
            case 5://订单完成
                // The state text is hidden, and the completion image and the delete icon show; no
                // other action is offered.
                helper.getView(R.id.tv_state).setVisibility(View.GONE);
                helper.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.textOrange));
                helper.getView(R.id.iv_complete).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_pay).setVisibility(View.GONE);
                helper.getView(R.id.tv_call).setVisibility(View.GONE);
                helper.getView(R.id.tv_cancel).setVisibility(View.GONE);
                helper.getView(R.id.tv_sure).setVisibility(View.GONE);
                break;
            case 7:
                // Gray state text, with only the delete icon shown.
                helper.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.textGray));
                helper.getView(R.id.iv_delete).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_pay).setVisibility(View.GONE);
                helper.getView(R.id.tv_call).setVisibility(View.GONE);
                helper.getView(R.id.tv_cancel).setVisibility(View.GONE);
                helper.getView(R.id.tv_sure).setVisibility(View.GONE);
                break;
            case 10:
                // Orange text with only tv_call shown; status 11 binds the same way.
                helper.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.textOrange));
                helper.getView(R.id.iv_delete).setVisibility(View.GONE);
                helper.getView(R.id.tv_pay).setVisibility(View.GONE);
                helper.getView(R.id.tv_call).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_cancel).setVisibility(View.GONE);
                helper.getView(R.id.tv_sure).setVisibility(View.GONE);
                break;
            case 11:
                helper.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.textOrange));
                helper.getView(R.id.iv_delete).setVisibility(View.GONE);
                helper.getView(R.id.tv_pay).setVisibility(View.GONE);
                helper.getView(R.id.tv_call).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_cancel).setVisibility(View.GONE);
                helper.getView(R.id.tv_sure).setVisibility(View.GONE);
                break;
        }

    }
}
