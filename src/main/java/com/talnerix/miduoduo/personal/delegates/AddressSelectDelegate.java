/*
 * Lets the user pick an address from a paged, pull-to-refresh list and returns it to the screen
 * that opened this one. Tapping a row sets that address under the key bean as an OK result and
 * pops. Adding or editing opens CreateAddressDelegate; after an OK result the list reloads and the
 * screen remembers to return the address flagged as default when it is torn down. getData answers
 * through setData, which builds the adapter the first time it is called.
 */
package com.talnerix.miduoduo.personal.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.common.bean.AddressBean;
import com.talnerix.miduoduo.personal.R;
import com.talnerix.miduoduo.personal.adapter.AddressSelectAdapter;
import com.talnerix.miduoduo.personal.contract.AddressSelectContract;
import com.talnerix.miduoduo.personal.presenter.AddressSelectPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.util.ArrayList;

/**
 * Registered under this path so other modules can open it through the router without a class
 * reference.
 */
@Route(path = "/personal/address_sel")
public class AddressSelectDelegate extends SwipeBackDelegate implements AddressSelectContract.View, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private ImageView iv_back;
    private TextView tv_add;

    private RecyclerView rv_recycler;
    private SwipeRefreshLayout sl_swipe;

    private AddressSelectAdapter mAdapter;

    private final int REQUEST_CODE = 1;

    /**
     * Set once an address has been added or edited here; tells onDestroyView to return the default
     * address if the user leaves without tapping a row.
     */
    private boolean isNeedBackWithData;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_address_select;
    }

    @Override
    public BasePresenter setPresenter() {
        return new AddressSelectPresenter();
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
                ((AddressSelectContract.Presenter) presenter).getData(true);
            }
        });
        iv_back.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        sl_swipe = rootView.findViewById(R.id.sl_swipe);
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
        tv_add = rootView.findViewById(R.id.tv_add);
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.iv_back) {
            pop();
        } else if (vId == R.id.tv_add) {
            startForResult(new CreateAddressDelegate(), REQUEST_CODE);
        }
    }

    @Override
    public void setData(ArrayList<AddressBean> list, boolean isEnd, boolean isRefresh) {
        // The first page builds the adapter; later pages are appended unless isRefresh clears the
        // rows first.
        if (mAdapter == null) {
            sl_swipe.setRefreshing(false);
            initAdapter(list);
        } else {
            if (isRefresh) {
                sl_swipe.setRefreshing(false);
                mAdapter.getData().clear();
            }
            // Start of the new rows: with 8 shown and 4 arriving on load-more, positions 8 to 11
            // are reported as inserted.
            int lastEnd = mAdapter.getData().size();
            mAdapter.getData().addAll(list);
            rv_recycler.setItemAnimator(null);
            if (!isRefresh) {
                mAdapter.notifyItemRangeInserted(lastEnd, list.size());
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
        // A false isEnd keeps load-more active, so reaching the bottom fetches another page.
        if (isEnd)
            mAdapter.loadMoreEnd();
        else
            mAdapter.loadMoreComplete();
    }

    private void initAdapter(ArrayList<AddressBean> list) {
        rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_recycler.setItemAnimator(null);
        mAdapter = new AddressSelectAdapter(R.layout.item_address_select, list);
        rv_recycler.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        // Load-more requests the next page with isRefresh false, so setData appends it.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((AddressSelectContract.Presenter) presenter).getData(false);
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
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        AddressBean bean = (AddressBean) adapter.getItem(position);
        if (bean != null) {
            int vId = view.getId();
            // The edit icon opens the form filled in from this address; an OK result reloads the
            // list.
            if (vId == R.id.iv_change) {
                startForResult(CreateAddressDelegate.newInstance(bean), REQUEST_CODE);
            } else if (vId == R.id.root) {
                // The picked address travels under the key bean, and the receiving screen must
                // read it back with the same key.
                Bundle args = new Bundle();
                args.putSerializable("bean", bean);
                setFragmentResult(RESULT_OK, args);
                // Cleared so that onDestroyView does not replace this result with the default
                // address.
                isNeedBackWithData = false;
                pop();
            }
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // An OK return from the form means the saved addresses may have changed, so the
            // default address will be returned on exit unless a row is tapped first.
            isNeedBackWithData = true;
            sl_swipe.setRefreshing(true);
            ((AddressSelectContract.Presenter) presenter).getData(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Returns the first row flagged as default; if no row is flagged, no result is set.
        if (isNeedBackWithData) {
            for (AddressBean bean : mAdapter.getData()) {
                if (bean.isIs_default()) {
                    Bundle args = new Bundle();
                    args.putSerializable("bean", bean);
                    setFragmentResult(RESULT_OK, args);
                    break;
                }
            }
        }
    }
}
