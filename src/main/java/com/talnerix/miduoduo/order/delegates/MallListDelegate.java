/*
 * Shows one tab of shop orders for the state given to newInstance, where both pull-to-refresh and
 * load-more ask the presenter for data. setData builds the adapter on its first call. On later
 * calls it either replaces the rows on a refresh or appends a page, and it records whether more
 * pages remain. Row buttons open the order detail or the product page, dial a phone number, or
 * confirm a cancel, delete or receipt before the presenter acts on that order's sn.
 */
package com.talnerix.miduoduo.order.delegates;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.common.Configurator;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.IntentDelegateBean;
import com.talnerix.miduoduo.order.R;
import com.talnerix.miduoduo.order.adapter.MallListAdapter;
import com.talnerix.miduoduo.order.bean.MallBean;
import com.talnerix.miduoduo.order.contract.MallListContract;
import com.talnerix.miduoduo.order.presenter.MallListPresenter;
import com.garrato.core.base.delegates.BaseDelegate;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import java.util.ArrayList;

public class MallListDelegate extends SupportDelegate implements MallListContract.View, BaseQuickAdapter.OnItemChildClickListener {

    private SwipeRefreshLayout sl_swipe;
    private RecyclerView rv_recycler;
    /**
     * Stays null until the first setData; both setData's branch and getAdapter depend on that.
     */
    private MallListAdapter mAdapter;

    /**
     * The state string goes to the presenter in setPresenter, so each instance lists orders for
     * one state.
     */
    public static MallListDelegate newInstance(String state) {
        Bundle args = new Bundle();
        args.putString("state", state);
        MallListDelegate fragment = new MallListDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_mall_list;
    }

    @Override
    public BasePresenter setPresenter() {
        String state = getArguments().getString("state");
        return new MallListPresenter(state);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initListener() {
        // Swiping down requests data with isRefresh true, and setData stops the spinner on that
        // refresh path.
        sl_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MallListContract.Presenter) presenter).getData(true);
            }
        });
    }

    private void initView(View rootView) {
        sl_swipe = rootView.findViewById(R.id.sl_swipe);
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
    }

    @Override
    public void setData(ArrayList<MallBean> list, boolean isEnd, boolean isRefresh) {
        // The first delivery only builds the adapter around the given list. The refresh and insert
        // handling below applies only from the second call on.
        if (mAdapter == null) {
            initAdapter(list);
        } else {
            // A refresh stops the spinner and clears the old rows before the new ones are added,
            // so lastEnd becomes 0.
            if (isRefresh) {
                sl_swipe.setRefreshing(false);
                mAdapter.getData().clear();
            }
            // lastEnd is the row count before adding. For example, 10 rows plus a page of 10 gives
            // an insert of 10 rows starting at position 10.
            int lastEnd = mAdapter.getData().size();
            mAdapter.getData().addAll(list);
            rv_recycler.setItemAnimator(null);
            // A further page is inserted after the old rows; a refresh gets a full redraw.
            if (!isRefresh) {
                mAdapter.notifyItemRangeInserted(lastEnd, list.size());
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }

        // isEnd tells the adapter that no further pages exist; otherwise it marks this load as
        // done so load-more can fire again for the next page.
        if (isEnd) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    /**
     * Load-more is bound to rv_recycler, and reaching the bottom asks the presenter for the next
     * page with isRefresh false.
     */
    private void initAdapter(ArrayList<MallBean> list) {
        rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_recycler.setItemAnimator(null);
        mAdapter = new MallListAdapter(R.layout.item_order_list, list);
        rv_recycler.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((MallListContract.Presenter) presenter).getData(false);
            }
        }, rv_recycler);
    }

    /**
     * Both getters hand the list widgets to the caller. getAdapter returns null until setData has
     * run once.
     */
    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return sl_swipe;
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        final MallBean bean = (MallBean) adapter.getItem(position);
        // A position with no item is ignored.
        if (bean == null) {
            return;
        }
        int id = view.getId();
        // The start goes through the third ancestor fragment. This delegate must sit exactly three
        // fragment levels deep, or the cast or the call fails. The pay button opens the detail too,
        // where the order is paid.
        if (id == R.id.root || id == R.id.tv_pay) {
            ((BaseDelegate) getParentFragment().getParentFragment().getParentFragment()).start(MallOrderDetailDelegate.newInstance(bean.getSn()));
        } else if (id == R.id.iv_img) {
            //跳转到商品详情
            IntentDelegateBean delegateBean = new IntentDelegateBean("/mall/product");
            Bundle args = new Bundle();
            // The product id comes from the first item of the order, so get(0) throws if
            // order_items is empty.
            args.putInt("id", bean.getOrder_items().get(0).getGoods_id());
            delegateBean.setBundle(args);
            // The jump to the product page is posted on RxBus under CODE_INTENT_TO_DELEGATE,
            // carrying the route and an id bundle, and whatever handles that code performs the
            // navigation.
            RxCodeBean<IntentDelegateBean> rxCodeBean = new RxCodeBean<>(RxCode.CODE_INTENT_TO_DELEGATE);
            rxCodeBean.setT(delegateBean);
            RxBus.getInstance().post(rxCodeBean);
        } else if (id == R.id.tv_cancel) {
            showCancelDialog(bean.getSn());
        } else if (id == R.id.tv_call) {
            String phone;
            // The agency's phone is used when the order has an agency; otherwise the number comes
            // from Configurator.
            if (bean.getAgency() != null) {
                phone = bean.getAgency().getPhone();
            } else {
                phone = (String) Configurator.getInstance().getConfiguration(0);
            }
            // ACTION_DIAL only fills the dialer with the number, and the user still places the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (id == R.id.iv_delete) {
            showDeleteDialog(bean.getSn());
        } else if (id == R.id.tv_sure) {
            showSureDialog(bean.getSn());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a spinner that is still running when the view goes away.
        if (sl_swipe.isRefreshing()) {
            sl_swipe.setRefreshing(false);
        }
    }

    /**
     * Each confirm dialog captures the sn. The negative button only dismisses; the positive button
     * dismisses and then passes the sn to the presenter's matching action.
     */
    private void showCancelDialog(final String sn) {
        new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("是否取消订单？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                ((MallListContract.Presenter) presenter).cancel(sn);
            }
        }).create().show();
    }

    /**
     * Confirms deletion, then calls the presenter's delete with the sn.
     */
    private void showDeleteDialog(final String sn) {
        new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("是否删除订单？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                ((MallListContract.Presenter) presenter).delete(sn);
            }
        }).create().show();
    }

    /**
     * Confirms receipt of the goods, then calls the presenter's sure with the sn.
     */
    private void showSureDialog(final String sn) {
        new AlertDialog.Builder(getContext()).setTitle("提示").setMessage("是否确认收货？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                ((MallListContract.Presenter) presenter).sure(sn);
            }
        }).create().show();
    }
}
