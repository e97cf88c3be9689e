/*
 * Shows the shopping cart as a flat list where each shop header row (item type 1) is followed by
 * that shop's product rows (item type 0), and keeps a running BigDecimal total of the selected
 * products. The presenter supplies the list through setData. Count changes and deletions arrive as
 * the View callbacks changeCount and deleteItem, while the row click handler only requests them
 * through the presenter's setCount and delete. Every selection toggle (per product, per shop
 * header, select-all) adds or subtracts price times quantity, so the total stays right only while
 * each change goes through these paths. Submitting gathers the selected product ids and opens the
 * order screen, or offers a login when no user is stored.
 */
package com.talnerix.miduoduo.mall.delegates;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.common.greendao.MyDaoManager;
import com.talnerix.miduoduo.mall.R;
import com.talnerix.miduoduo.mall.adapter.CartAdapter;
import com.talnerix.miduoduo.mall.bean.CartItemBean;
import com.talnerix.miduoduo.mall.contract.ShoppingCartContract;
import com.talnerix.miduoduo.mall.presenter.ShoppingCartPresenter;
import com.garrato.core.base.delegates.BaseDelegate;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.math.BigDecimal;
import java.util.ArrayList;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * Registered with ARouter under this path, so other modules can build the screen by path without
 * referencing the class.
 */
@Route(path = "/mall/shoppingCart")
public class ShoppingCartDelegate extends SwipeBackDelegate implements ShoppingCartContract.View, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {
    private RecyclerView rv_recycler;
    private TextView tv_price;
    private TextView tv_sel_all;
    private CartAdapter mAdapter;
    private ImageView iv_back;
    private TextView tv_submit;
    /**
     * Running sum of price times quantity over the selected product rows. It is only ever adjusted
     * by deltas, never recomputed from the list, and reset() puts it back to zero.
     */
    private BigDecimal price = new BigDecimal("0");

    public static ShoppingCartDelegate newInstance() {
        Bundle args = new Bundle();
        ShoppingCartDelegate fragment = new ShoppingCartDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_shopping_cart;
    }

    @Override
    public BasePresenter setPresenter() {
        return new ShoppingCartPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initListener() {
        tv_sel_all.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    private void initView(View rootView) {
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
        tv_price = rootView.findViewById(R.id.tv_price);
        tv_sel_all = rootView.findViewById(R.id.tv_sel_all);
        iv_back = rootView.findViewById(R.id.iv_back);
        tv_submit = rootView.findViewById(R.id.tv_submit);
    }

    @Override
    public void setData(ArrayList<CartItemBean> list) {
        // Every call builds a fresh adapter and replaces the old one. The item animator starts
        // off; deleteItem switches the default animator on for removals, and onItemChildClick
        // switches it off again before other updates.
        rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_recycler.setItemAnimator(null);
        mAdapter = new CartAdapter(list);
        rv_recycler.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void changeCount(int position, boolean isAdd) {
        // The quantity moves by exactly one, so the total moves by one unit price, and only when
        // the row is selected. Example: unit price 12.5, selected, quantity 2 to 3 adds 12.5.
        CartItemBean bean = mAdapter.getData().get(position);
        if (isAdd) {
            bean.setQuantity(bean.getQuantity() + 1);
        } else {
            bean.setQuantity(bean.getQuantity() - 1);
        }
        if (bean.isSelected()) {
            // Building the BigDecimal from the value's string form keeps the digits as printed, so
            // 0.1 stays 0.1 instead of its binary expansion.
            BigDecimal bigDecimal = new BigDecimal(bean.getPrice() + "");
            if (isAdd) {
                price = price.add(bigDecimal);
            } else {
                price = price.subtract(bigDecimal);
            }
            tv_price.setText("￥" + price.toString());
        }
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void deleteItem(int position) {
        // The shop id is read before the row is removed, because it is needed afterwards to find
        // any remaining rows of the same shop.
        int shopId=mAdapter.getData().get(position).getShopId();
        rv_recycler.setItemAnimator(new DefaultItemAnimator());
        // A selected row takes its whole line amount out of the total. Example: price 9.9 with
        // quantity 3 lowers the total by 29.7.
        if (mAdapter.getData().get(position).isSelected()) {
            BigDecimal bigDecimal = new BigDecimal(mAdapter.getData().get(position).getPrice() + "");
            bigDecimal = bigDecimal.multiply(new BigDecimal(mAdapter.getData().get(position).getQuantity()));
            price = price.subtract(bigDecimal);
            tv_price.setText("￥" + price.toString());
        }
        mAdapter.getData().remove(position);
        // A single-row removal is animated while more than one row remains; otherwise the whole
        // list is refreshed.
        if (mAdapter.getData().size() > 1) {
            mAdapter.notifyItemRemoved(position);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        // Counts the product rows still left for the deleted row's shop.
        int count = 0;
        for (CartItemBean cartItemBean : mAdapter.getData()) {
            if (cartItemBean.getItemType() == 0 && cartItemBean.getShopId() == shopId) {
                count++;
            }
        }
        // no products left for this shop: drop its header row
        if (count == 0) {
            // Index i stays valid here because the method returns right after the single removal.
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                if (mAdapter.getData().get(i).getItemType() == 1 && mAdapter.getData().get(i).getShopId() == shopId) {
                    mAdapter.getData().remove(i);
                    if (mAdapter.getData().size() > 1) {
                        mAdapter.notifyItemRemoved(i);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Stops after the header row is removed.
                    return;
                }
            }
        }
    }

    /**
     * Clears the shown total, the running sum and the select-all state.
     */
    @Override
    public void reset() {
        price = new BigDecimal("0");
        tv_price.setText("");
        tv_sel_all.setSelected(false);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem yields null for a position outside the data, and such taps are ignored.
        CartItemBean bean = (CartItemBean) adapter.getItem(position);
        if (bean != null) {
            rv_recycler.setItemAnimator(null);
            int viewId = view.getId();
            // A tap on the row body only calls closeAll. The actions below run only when
            // closeAll() returns true.
            if (viewId == R.id.root) {
                ((CartAdapter) adapter).closeAll();
            } else if (viewId == R.id.iv_sel) {
                if (((CartAdapter) adapter).closeAll()) {
                    // Toggles the row, then moves the total by price times quantity. Example:
                    // price 5, quantity 2 adds 10 on select and subtracts 10 on deselect.
                    bean.setSelected(!bean.isSelected());
                    adapter.notifyItemChanged(position);
                    BigDecimal bigDecimal = new BigDecimal(bean.getPrice() + "");
                    bigDecimal = bigDecimal.multiply(new BigDecimal(bean.getQuantity() + ""));
                    if (bean.isSelected()) {
                        price = price.add(bigDecimal);
                    } else {
                        price = price.subtract(bigDecimal);
                    }
                    tv_price.setText("￥" + price.toString());
                }
            } else if (viewId == R.id.iv_sel_title) {
                if (((CartAdapter) adapter).closeAll()) {
                    // Flips the header, then walks the rows after it, stopping at the first
                    // non-product row, which is the next shop's header. Only products whose state
                    // differs are changed, so products that already match are not counted a second
                    // time.
                    bean.setSelected(bean.isSelected() ? false : true);
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (i > position) {
                            if (((CartItemBean) adapter.getData().get(i)).getItemType() == 0) {
                                if (((CartItemBean) adapter.getData().get(i)).isSelected() != bean.isSelected()) {
                                    ((CartItemBean) adapter.getData().get(i)).setSelected(bean.isSelected());
                                    BigDecimal bigDecimal = new BigDecimal(((CartItemBean) adapter.getData().get(i)).getPrice() + "");
                                    bigDecimal = bigDecimal.multiply(new BigDecimal(((CartItemBean) adapter.getData().get(i)).getQuantity() + ""));
                                    if (bean.isSelected()) {
                                        price = price.add(bigDecimal);
                                    } else {
                                        price = price.subtract(bigDecimal);
                                    }
                                }
                            } else {
                                break;
                            }
                        }
                    }
                    // The header and several product rows may have changed, so every row is
                    // rebound.
                    adapter.notifyItemRangeChanged(0, adapter.getData().size());
                    tv_price.setText("￥" + price.toString());
                }
            } else if (viewId == R.id.iv_reduction) {
                if (((CartAdapter) adapter).closeAll()) {
                    // Reduce is ignored at quantity 1, so this button never takes the quantity
                    // below 1.
                    if (bean.getQuantity() != 1) {
                        ((ShoppingCartContract.Presenter) presenter).setCount(bean.getProduct_id(), -1, position, false);
                    }
                }
            } else if (viewId == R.id.iv_add) {
                if (((CartAdapter) adapter).closeAll()) {
                    ((ShoppingCartContract.Presenter) presenter).setCount(bean.getProduct_id(), 1, position, true);
                }
            } else if (viewId == R.id.fl_delete) {
                ((CartAdapter) adapter).closeAll();
                ((ShoppingCartContract.Presenter) presenter).delete(position, bean.getId() + "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Back pops this screen, select-all toggles every row, and submit starts checkout.
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            pop();
        } else if (viewId == R.id.tv_sel_all) {
            // Before setData has run there is no adapter, so select-all does nothing.
            if (mAdapter != null) {
                tv_sel_all.setSelected(tv_sel_all.isSelected() ? false : true);
                // Header rows take the new state too, but only product rows (type 0) move the
                // total. Example: two unselected products at 3×2 and 4×1 add 10 when all are
                // selected.
                for (CartItemBean cartItemBean : mAdapter.getData()) {
                    if (cartItemBean.isSelected() != tv_sel_all.isSelected()) {
                        cartItemBean.setSelected(tv_sel_all.isSelected());
                        if (cartItemBean.getItemType() == 0) {
                            BigDecimal bigDecimal = new BigDecimal(cartItemBean.getPrice() + "");
                            bigDecimal = bigDecimal.multiply(new BigDecimal(cartItemBean.getQuantity() + ""));
                            if (cartItemBean.isSelected()) {
                                price = price.add(bigDecimal);
                            } else {
                                price = price.subtract(bigDecimal);
                            }
                        }
                    }
                }
                mAdapter.notifyItemRangeChanged(0, mAdapter.getData().size());
                tv_price.setText("￥" + price.toString());
            }
        } else if (viewId == R.id.tv_submit) {
            // With no stored user, the login dialog opens instead of checkout.
            if (MyDaoManager.getInstance().getUser() == null) {
                showLoginDialog();
            } else {
                if (mAdapter != null && mAdapter.getData().size() > 0) {
                    // Joins the selected product ids with a trailing comma, for example "12,15,".
                    StringBuilder builder = new StringBuilder();
                    for (CartItemBean bean : mAdapter.getData()) {
                        if (bean.getItemType() == 0 && bean.isSelected()) {
                            builder.append(bean.getProduct_id());
                            builder.append(",");
                        }
                    }
                    // An empty builder means nothing is selected, and then no navigation happens.
                    if (builder.length() != 0) {
                        // The order screen is built by route path and receives type 1 plus the id
                        // string as arguments.
                        BaseDelegate delegate = (BaseDelegate) ARouter.getInstance().build("/order/mallMake").navigation();
                        Bundle args = new Bundle();
                        args.putInt("type", 1);
                        args.putString("productId", builder.toString());
                        delegate.setArguments(args);
                        start(delegate);
                    }
                }
            }
        }
    }

    /**
     * Cancel only dismisses the dialog; confirm dismisses it and opens the login screen built by
     * route path.
     */
    private void showLoginDialog() {
        new AlertDialog.Builder(getContext())
                .setTitle("未登录！")
                .setMessage("您尚未登录，是否前往登录页面？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ISupportFragment loginDelegate = (ISupportFragment) ARouter.getInstance().build("/login/login").navigation();
                        start(loginDelegate);
                    }
                })
                .create().show();
    }
}
