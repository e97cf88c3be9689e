/*
 * Shows one paged list of service orders for the state string the fragment was created with, and
 * handles the buttons on each row. newInstance stores the state, and setPresenter reads it back to
 * build the presenter. setView wires pull-to-refresh to getData(true). The presenter answers
 * through setData, which creates the adapter on the first page and later appends or replaces rows;
 * load-more asks for getData(false). Row buttons open dialogs, navigate or call the presenter, and
 * commentSuccess marks a row once its comment is accepted.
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
import com.talnerix.miduoduo.order.adapter.ServiceListAdapter;
import com.talnerix.miduoduo.order.bean.ServiceListBean;
import com.talnerix.miduoduo.order.contract.ServiceListContract;
import com.talnerix.miduoduo.order.popupwindow.CommentPopupWindow;
import com.talnerix.miduoduo.order.presenter.ServiceListPresenter;
import com.garrato.core.base.delegates.BaseDelegate;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import java.util.ArrayList;

/**
 * Description :服务列表
 */

public class ServiceListDelegate extends SupportDelegate implements ServiceListContract.View, BaseQuickAdapter.OnItemChildClickListener {
    private RecyclerView rv_recycler;
    private SwipeRefreshLayout sl_swipe;

    private ServiceListAdapter mAdapter;

    /**
     * This must be used to create the fragment: setPresenter reads "state" from the arguments, and
     * without them getArguments() returns null and that call throws.
     */
    public static ServiceListDelegate newInstance(String state) {
        Bundle args = new Bundle();
        args.putString("state", state);

        ServiceListDelegate fragment = new ServiceListDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_service_list;
    }

    @Override
    public BasePresenter setPresenter() {
        String state = getArguments().getString("state");
        return new ServiceListPresenter(state);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initListener() {
        // A pull-down asks for the first page again with refresh=true, so setData clears the rows
        // and stops the spinner.
        sl_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((ServiceListContract.Presenter)presenter).getData(true);
            }
        });
    }

    private void initView(View rootView) {
        sl_swipe = rootView.findViewById(R.id.sl_swipe);
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
    }

    @Override
    public void setData(ArrayList<ServiceListBean> data, boolean end, boolean refresh) {
        // The first delivery builds the adapter with data as its initial rows, so nothing is
        // cleared or notified on this path.
        if (mAdapter == null) {
            initAdapter(data);
        } else {
            if (refresh) {
                sl_swipe.setRefreshing(false);
                mAdapter.getData().clear();
            }

            // lastEnd is the row count before appending, so the new rows start there. For example,
            // with 10 rows shown and a page of 10, rows 10 to 19 are reported as inserted. After a
            // refresh it is 0, because the list was just cleared.
            int lastEnd = mAdapter.getData().size();
            mAdapter.getData().addAll(data);
            // With no item animator, the rows show in place without animating.
            rv_recycler.setItemAnimator(null);
            // A further page is reported as inserted after the old rows; a refresh redraws the
            // whole list.
            if (!refresh) {
                mAdapter.notifyItemRangeInserted(lastEnd, data.size());
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }

        // end stops the load-more footer from requesting further pages; otherwise the footer is
        // reset so scrolling to the bottom can request the next page.
        if (end) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    private void initAdapter(ArrayList<ServiceListBean> data) {
        rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_recycler.setItemAnimator(null);
        mAdapter = new ServiceListAdapter(R.layout.item_order_service, data);
        rv_recycler.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        // Load-more is bound to rv_recycler and asks for the next page with refresh=false, which
        // setData appends.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((ServiceListContract.Presenter)presenter).getData(false);
            }
        }, rv_recycler);
    }

    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return sl_swipe;
    }

    @Override
    public BaseQuickAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void commentSuccess(int index) {
        // index is the row position captured when the comment was submitted. Setting the flag
        // makes a later tap on the comment button show a toast instead of the popup, and only that
        // row is redrawn.
        ServiceListBean bean = mAdapter.getData().get(index);
        bean.setCommented(true);
        mAdapter.notifyItemChanged(index);
    }

    @Override
    public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
        // When getItem finds no row at this position, the click is ignored.
        final ServiceListBean bean = (ServiceListBean) adapter.getItem(position);
        if (bean != null) {
            // A root or pay click starts the detail page (where the order is paid) from the
            // fragment three parents up, which must be a BaseDelegate, or the cast fails.
            int id = view.getId();
            if (id == R.id.tv_cancel) {
                showCancelDialog(bean.getSn());
            } else if (id == R.id.root || id == R.id.tv_pay) {
                ((BaseDelegate)getParentFragment().getParentFragment().getParentFragment()).start(ServiceOrderDetailDelegate.newInstance(bean.getSn()));
            } else if (id == R.id.tv_appointment) {
                String path = null;

                // pay_type picks the route; a value outside these four leaves path null, and the
                // tap does nothing.
                switch (bean.getPay_type()) {
                    case "pay":
                        path = "/service/orderPay";
                        break;
                    case "hourly":
                        path = "/service/orderHourly";
                        break;
                    case "appoint":
                        path = "/service/orderAppoint";
                        break;
                    case "needvisit":
                        path = "/service/orderVisit";
                        break;
                }

                if (path != null) {
                    // The chosen page is requested by posting its route and the subCatId on RxBus
                    // under CODE_INTENT_TO_DELEGATE, not by starting a fragment here.
                    IntentDelegateBean delegateBean = new IntentDelegateBean(path);
                    Bundle args = new Bundle();
                    args.putInt("subCatId", bean.getSubCatId());
                    delegateBean.setBundle(args);

                    RxCodeBean<IntentDelegateBean> rxCodeBean = new RxCodeBean<>(RxCode.CODE_INTENT_TO_DELEGATE);
                    rxCodeBean.setT(delegateBean);
                    RxBus.getInstance().post(rxCodeBean);
                }

            } else if (id == R.id.tv_comment) {
                // The popup is offered only for rows not yet commented. Its submit passes this
                // row's position so that commentSuccess can update the same row.
                if (!bean.isCommented()) {
                    CommentPopupWindow popupWindow = new CommentPopupWindow(getActivity());
                    popupWindow.setOnSubmitListener(new CommentPopupWindow.OnSubmitListener() {
                        @Override
                        public void onSubmit(int level, String comment) {
                            ((ServiceListContract.Presenter)presenter).comment(level, comment, bean.getSn(), position);
                        }
                    });
                    popupWindow.show(rootView);
                } else {
                    toast("您已经评价过了");
                }
            } else if (id == R.id.tv_call) {
                // ACTION_DIAL only fills the dialer with the number from configuration entry 0;
                // the user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Configurator.getInstance().getConfiguration(0)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else if (id == R.id.iv_delete) {
                showDeleteDialog(bean.getSn());
            }
        }
    }

    /**
     * Only the positive button reaches the presenter; the negative one just dismisses, so no
     * request is sent.
     */
    private void showDeleteDialog(final String sn) {
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("是否删除订单？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ((ServiceListContract.Presenter)presenter).delete(sn);
                    }
                })
                .create()
                .show();
    }

    /**
     * Same confirm-then-call flow as the delete dialog, ending in the presenter's cancel.
     */
    private void showCancelDialog(final String sn) {
        new AlertDialog.Builder(getContext())
                .setTitle("提示")
                .setMessage("是否取消订单？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ((ServiceListContract.Presenter)presenter).cancel(sn);
                    }
                })
                .create()
                .show();
    }
}
