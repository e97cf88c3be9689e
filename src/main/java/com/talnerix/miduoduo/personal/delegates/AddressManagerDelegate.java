/*
 * Shows the user's addresses in a paged, pull-to-refresh list and forwards row actions to the
 * presenter. Refresh and load-more both call the presenter's getData, which answers through
 * setData; delete and set-default go out with the row's id and come back through deleteItem and
 * setDefault. Adding or editing opens CreateAddressDelegate for a result, and an OK result
 * triggers a full refresh. The adapter is created on the first setData, so getAdapter returns null
 * until data has arrived.
 */
package com.talnerix.miduoduo.personal.delegates;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnerix.miduoduo.common.bean.AddressBean;
import com.talnerix.miduoduo.personal.R;
import com.talnerix.miduoduo.personal.adapter.AddressManagerAdapter;
import com.talnerix.miduoduo.personal.contract.AddressManagerContract;
import com.talnerix.miduoduo.personal.presenter.AddressManagerPresenter;
import com.garrato.core.base.delegates.SwipeBackDelegate;
import com.garrato.core.base.interfaces.BasePresenter;

import java.util.ArrayList;

public class AddressManagerDelegate extends SwipeBackDelegate implements AddressManagerContract.View, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private ImageView iv_back;
    private TextView tv_add;

    private RecyclerView rv_recycler;
    private SwipeRefreshLayout sl_swipe;

    private AddressManagerAdapter mAdapter;

    /**
     * One request code serves both adding and editing, so an OK result from either reloads the
     * list.
     */
    private final int REQUEST_CODE = 1;

    @Override
    public Integer setLayout() {
        return R.layout.delegate_address_manager;
    }

    @Override
    public BasePresenter setPresenter() {
        return new AddressManagerPresenter();
    }

    @Override
    public void setView(@Nullable Bundle savedInstanceState, View rootView) {
        presenter.setView(this);
        initView(rootView);
        initListener();
    }

    private void initListener() {
        // Pull-to-refresh asks for the list from its start; setData then clears the old rows and
        // stops the spinner.
        sl_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((AddressManagerContract.Presenter) presenter).getData(true);
            }
        });
        tv_add.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    private void initView(View rootView) {
        iv_back = rootView.findViewById(R.id.iv_back);
        rv_recycler = rootView.findViewById(R.id.rv_recycler);
        sl_swipe = rootView.findViewById(R.id.sl_swipe);
        tv_add = rootView.findViewById(R.id.tv_add);
        sl_swipe.setColorSchemeResources(R.color.backOrange);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            pop();
        } else if (viewId == R.id.tv_add) {
            // Opens an empty address form; the list reloads in onFragmentResult if the form
            // returns RESULT_OK.
            startForResult(new CreateAddressDelegate(), REQUEST_CODE);
        }
    }

    @Override
    public void setData(ArrayList<AddressBean> list, boolean isEnd, boolean isRefresh) {
        // The first delivery builds the adapter from this list, so isRefresh makes no difference
        // on this path.
        if (mAdapter == null) {
            sl_swipe.setRefreshing(false);
            initAdapter(list);
        } else {
            if (isRefresh) {
                sl_swipe.setRefreshing(false);
                // Clearing happens before the size is read, so lastEnd is 0 on a refresh.
                mAdapter.getData().clear();
            }
            // Index where the new page starts: with 10 rows shown and 5 arriving, rows 10 to 14
            // are reported as inserted.
            int lastEnd = mAdapter.getData().size();
            mAdapter.getData().addAll(list);
            // With no animator, the rows are redrawn without a fade.
            rv_recycler.setItemAnimator(null);
            if (!isRefresh) {
                mAdapter.notifyItemRangeInserted(lastEnd, list.size());
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
        // Tells the load-more footer whether another page exists; loadMoreComplete lets a later
        // scroll to the bottom ask for the next page.
        if (isEnd)
            mAdapter.loadMoreEnd();
        else
            mAdapter.loadMoreComplete();
    }

    @Override
    public void deleteItem(int position) {
        // setData turns the animator off, so one is set again here to animate the removal.
        rv_recycler.setItemAnimator(new DefaultItemAnimator());
        mAdapter.getData().remove(position);
        // With more than one row left, only the removed row is reported; otherwise the whole list
        // is redrawn.
        if (mAdapter.getData().size() > 1)
            mAdapter.notifyItemRemoved(position);
        else
            mAdapter.notifyDataSetChanged();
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
    public void setDefault(int id) {
        // Marks the row whose id matches as default and clears the flag on every other row, then
        // redraws all rows; if no id matches, no row is left marked default.
        for(AddressBean addressBean: mAdapter.getData()){
            if(id == addressBean.getId())
                addressBean.setIs_default(true);
            else
                addressBean.setIs_default(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only an OK result from the address form reloads; the spinner is shown by hand because
        // this refresh was not started by a pull.
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            sl_swipe.setRefreshing(true);
            ((AddressManagerContract.Presenter) presenter).getData(true);
        }
    }

    private void initAdapter(ArrayList<AddressBean> list) {
        rv_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_recycler.setItemAnimator(null);
        mAdapter = new AddressManagerAdapter(R.layout.item_address_manager, list);
        rv_recycler.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
        // Scrolling to the bottom of rv_recycler requests the next page with isRefresh false,
        // which setData appends.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                ((AddressManagerContract.Presenter) presenter).getData(false);
            }
        }, rv_recycler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the spinner when the view is torn down while a refresh is showing.
        sl_swipe.setRefreshing(false);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // A position with no item gives null, and such clicks are ignored.
        AddressBean bean = (AddressBean) adapter.getItem(position);
        if (bean != null) {
            int viewId = view.getId();
            // The position goes along with the id so the presenter can hand it back to deleteItem.
            if (viewId == R.id.tv_delete) {
                ((AddressManagerContract.Presenter) presenter).delete(bean.getId(), position);
            } else if (viewId == R.id.tv_default) {
                ((AddressManagerContract.Presenter) presenter).setDefault(bean.getId());
            } else if (viewId == R.id.tv_change) {
                // Opens the form filled in from this address; it uses the same request code as
                // adding, so an OK result reloads the list.
                startForResult(CreateAddressDelegate.newInstance(bean), REQUEST_CODE);
            }
        }
    }
}
