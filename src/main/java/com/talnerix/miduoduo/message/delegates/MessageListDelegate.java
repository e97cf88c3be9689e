/*
 * Shows one type of message as a pull-to-refresh list that loads more pages on scroll and has an
 * edit mode with per-row selection. The first setData call builds the adapter, and later calls
 * either replace the rows or append to them. Both the refresh listener and the load-more listener
 * ask the presenter for data. Edit mode opens every row's swipe layout, delete sends the selected
 * ids to the presenter, and deleteSuccess removes those rows. Tapping a row opens an order page
 * through RxBus or opens the message detail page, and marks the message read.
 */
package com.talnerix.miduoduo.message.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.common.RxCode;
import com.talnerix.miduoduo.common.bean.IntentDelegateBean;
import com.talnerix.miduoduo.message.R;
import com.talnerix.miduoduo.message.adapter.MessageAdapter;
import com.talnerix.miduoduo.message.bean.MessageListBean;
import com.talnerix.miduoduo.message.contract.MessageListContract;
import com.talnerix.miduoduo.message.presenter.MessageListPresenter;
import com.garrato.core.base.delegates.BaseDelegate;
import com.garrato.core.base.delegates.SupportDelegate;
import com.garrato.core.base.interfaces.BasePresenter;
import com.garrato.core.net.rxbus.RxBus;
import com.garrato.core.net.rxbus.RxCodeBean;

import java.util.ArrayList;

public class MessageListDelegate extends SupportDelegate implements MessageListContract.View, BaseQuickAdapter.OnItemChildClickListener {


    private SwipeRefreshLayout sl_swipe;
    private RecyclerView rv_recycler;
    private MessageAdapter mAdapter;
    /**
     * Edit mode flag; it changes only inside edit(), and only once the adapter exists.
     */
    private boolean edit;

    public static MessageListDelegate newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MessageListDelegate fragment = new MessageListDelegate();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Integer setLayout() {
        return R.layout.delegate_message_list;
    }

    @Override
    public BasePresenter setPresenter() {
        // The type comes from the arguments set in newInstance, so this delegate must be created
        // through it.
        int type = getArguments().getInt("type");
        return new MessageListPresenter(type);
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initListener() {

        sl_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MessageListContract.Presenter) presenter).getData(true);
            }
        });
    }

    private void initView(View rootView) {
        sl_swipe = rootView.findViewById(R.id.sl_swipe);
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
    }

    @Override
    public void setData(ArrayList<MessageListBean> data, boolean isEnd, boolean isRefresh) {
        // The first response creates the adapter with the data; the refresh flag is not consulted
        // on this path.
        if (mAdapter == null) {
            initAdapter(data);
        } else {
            // A refresh clears the old rows and stops the spinner, while an append keeps the old
            // rows.
            if (isRefresh) {
                sl_swipe.setRefreshing(false);
                mAdapter.getData().clear();
            }
            // lastEnd marks where the new rows start: with 10 rows and 5 more arriving,
            // notifyItemRangeInserted(10, 5) runs.
            int lastEnd = mAdapter.getData().size();
            if (data != null) {
                mAdapter.getData().addAll(data);
            }
            // Animations stay off for bulk changes; deleteSuccess turns them back on for removals.
            rv_recycler.setItemAnimator(null);
            if (!isRefresh) {
                mAdapter.notifyItemRangeInserted(lastEnd, mAdapter.getData().size() - lastEnd);
            } else {
                mAdapter.notifyDataSetChanged();
            }

        }
        // isEnd tells the adapter that no more pages exist, which stops load-more; otherwise this
        // load is finished and the next one is allowed.
        if (isEnd) {
            mAdapter.loadMoreEnd();
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    private void initAdapter(ArrayList<MessageListBean> data) {
        rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_recycler.setItemAnimator(null);
        mAdapter = new MessageAdapter(R.layout.item_message, data);
        rv_recycler.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        // Reaching the end of the list asks the presenter for the next page with isRefresh false.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((MessageListContract.Presenter) presenter).getData(false);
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
    public boolean edit(boolean open) {
        // Without an adapter nothing changes and the current flag is returned, so the host's label
        // stays as it is.
        if (mAdapter == null) {
            return edit;
        } else {
            rv_recycler.setItemAnimator(null);
            // Each item's open flag drives its swipe layout in MessageAdapter, so every row opens
            // or closes together.
            for (MessageListBean item : mAdapter.getData()) {
                item.setOpen(open);
            }
            edit = open;
            mAdapter.notifyItemRangeChanged(0, mAdapter.getData().size());
            return edit;
        }
    }

    @Override
    public boolean isEdit() {
        return edit;
    }

    @Override
    public void delete() {
        if (mAdapter != null) {
            // Builds a comma list with a trailing comma, so selected ids 3 and 7 give "3,7,"; when
            // nothing is selected, no request is sent.
            StringBuilder noticeIds = new StringBuilder();
            for (MessageListBean item : mAdapter.getData()) {
                if (item.isSelected()) {
                    noticeIds.append(item.getId()).append(",");
                }
            }
            if (!TextUtils.isEmpty(noticeIds.toString())) {
                ((MessageListContract.Presenter) presenter).delete(noticeIds.toString());
            }
        }
    }

    @Override
    public void deleteSuccess() {
        rv_recycler.setItemAnimator(new DefaultItemAnimator());
        // Removing at i shifts the next row into i, so i-- makes the loop check that row; the last
        // removal uses notifyDataSetChanged instead of notifyItemRemoved.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (mAdapter.getData().get(i).isSelected()) {
                mAdapter.getData().remove(i);
                if (mAdapter.getData().size() > 0) {
                    mAdapter.notifyItemRemoved(i);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                i--;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a spinner that is still running when the view goes away mid-refresh.
        if (sl_swipe.isRefreshing())
            sl_swipe.setRefreshing(false);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MessageListBean item = (MessageListBean)  adapter.getItem(position);
        if (item != null) {
            int id = view.getId();
            if (id == R.id.ll_main) {
                // Routes by order type: general and hskp orders post a navigation request carrying
                // the order's sn through RxBus, and any other type opens the detail page from the
                // parent fragment, which must be a BaseDelegate.
                if (item.getOrderType().equals("general")) {
                    IntentDelegateBean delegateBean = new IntentDelegateBean("/order/mallOrderDetail");
                    Bundle bundle = new Bundle();
                    bundle.putString("sn", item.getSn());
                    delegateBean.setBundle(bundle);
                    RxCodeBean<IntentDelegateBean> objectRxCodeBean = new RxCodeBean<>(RxCode.CODE_INTENT_TO_DELEGATE);
                    objectRxCodeBean.setT(delegateBean);
                    RxBus.getInstance().post(objectRxCodeBean);

                } else if (item.getOrderType().equals("hskp")) {
                    IntentDelegateBean delegateBean = new IntentDelegateBean("/order/serviceDetail");
                    Bundle bundle = new Bundle();
                    bundle.putString("sn", item.getSn());
                    delegateBean.setBundle(bundle);
                    RxCodeBean<IntentDelegateBean> objectRxCodeBean = new RxCodeBean<>(RxCode.CODE_INTENT_TO_DELEGATE);
                    objectRxCodeBean.setT(delegateBean);
                    RxBus.getInstance().post(objectRxCodeBean);
                } else {
                    ((BaseDelegate) getParentFragment()).start(MessageDetailDelegate.newInstance(item.getUrl()));
                }
                // An unread row is marked read locally first, so the redraw hides its dot, and the
                // presenter then reports it by id.
                if (item.getIs_read() == 0) {
                    item.setIs_read(1);
                    ((MessageListContract.Presenter) presenter).read(item.getId());
                    adapter.notifyItemChanged(position);
                }


            } else if (id == R.id.fl_sel) {
                // The selection box toggles the item's selected flag, which delete() collects.
                item.setSelected(!item.isSelected());
                adapter.notifyItemChanged(position);
            }
        }
    }
}
